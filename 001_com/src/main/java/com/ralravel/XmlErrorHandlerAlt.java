/*
 * Routes each SAX warning, error and fatal error to the XmlValidationReporter at the matching
 * DOMError level, and lifts the reporter's shared severity field whenever the new level is higher.
 */
package com.ralravel;

import org.w3c.dom.DOMError;
import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXParseException;

/**
 * Alternative error handler
 *
 */
public final class XmlErrorHandlerAlt implements ErrorHandler {
	private XmlValidationReporter reporter;
	public XmlErrorHandlerAlt(XmlValidationReporter reporter) {this.reporter = reporter;}
	public final void warning(SAXParseException exception) {
		reporter.report(exception, DOMError.SEVERITY_WARNING);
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
		// Fatal error is the highest DOMError level, so once one is seen the severity stays
		// SEVERITY_FATAL_ERROR whatever follows.
		if (DOMError.SEVERITY_FATAL_ERROR > reporter.severity)
			reporter.severity = DOMError.SEVERITY_FATAL_ERROR;
	}
}
