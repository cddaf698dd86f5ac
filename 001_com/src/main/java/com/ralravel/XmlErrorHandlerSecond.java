/*
 * Passes SAX warnings, errors and fatal errors on to the XmlValidationReporter with their DOMError
 * severity, and keeps the reporter's severity field at the highest level reported so far.
 */
package com.ralravel;

import org.w3c.dom.DOMError;
import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXParseException;

/**
 *
 * A second error reporting variant
 *
 */
public final class XmlErrorHandlerSecond implements ErrorHandler {
	private XmlValidationReporter reporter;
	public XmlErrorHandlerSecond(XmlValidationReporter reporter) {this.reporter = reporter;}
	public final void warning(SAXParseException exception) {
		reporter.report(exception, DOMError.SEVERITY_WARNING);
		if (DOMError.SEVERITY_WARNING > reporter.severity)
			reporter.severity = DOMError.SEVERITY_WARNING;
	}

	public final void error(SAXParseException exception) {
		reporter.report(exception, DOMError.SEVERITY_ERROR);
		// report runs before the update, so while it handles this exception the severity field
		// still holds the level reached earlier.
		if (DOMError.SEVERITY_ERROR > reporter.severity)
			reporter.severity = DOMError.SEVERITY_ERROR;
	}

	public final void fatalError(SAXParseException exception) {
		reporter.report(exception, DOMError.SEVERITY_FATAL_ERROR);
		if (DOMError.SEVERITY_FATAL_ERROR > reporter.severity)
			reporter.severity = DOMError.SEVERITY_FATAL_ERROR;
	}
}
