/*
 * Forwards SAX warnings, errors and fatal errors to the shared XmlValidationReporter with the
 * matching DOMError severity. It then raises the reporter's severity field to the worst level
 * seen.
 */
package com.ralravel;

import org.w3c.dom.DOMError;
import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXParseException;

/**
 *
 * Handles severity hierarchy for validation messages
 *
 */
public final class XmlErrorHandler implements ErrorHandler {
	private XmlValidationReporter reporter;
	public XmlErrorHandler(XmlValidationReporter reporter) {this.reporter = reporter;}
	public final void warning(SAXParseException exception) {
		reporter.report(exception, DOMError.SEVERITY_WARNING);
		// The field only rises: an error followed by a warning leaves SEVERITY_ERROR, and nothing
		// here resets it between parses.
		if (DOMError.SEVERITY_WARNING > reporter.severity)
			reporter.severity = DOMError.SEVERITY_WARNING;
	}

	public final void error(SAXParseException exception) {
		reporter.report(exception, DOMError.SEVERITY_ERROR);
		if (DOMError.SEVERITY_ERROR > reporter.severity)
			reporter.severity = DOMError.SEVERITY_ERROR;
	}

	public final void fatalError(SAXParseException exception) {
		reporter.report(exception, DOMError.SEVERITY_FATAL_ERROR);
		if (DOMError.SEVERITY_FATAL_ERROR > reporter.severity)
			reporter.severity = DOMError.SEVERITY_FATAL_ERROR;
	}
}
