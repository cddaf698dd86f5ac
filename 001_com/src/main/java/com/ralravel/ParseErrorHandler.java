package com.ralravel;

import org.apache.xerces.xni.parser.XMLErrorHandler;
import org.apache.xerces.xni.parser.XMLParseException;

/**
 * Passes each problem to the reporter with severity 1 for warnings, 2 for errors and 3 for fatal
 * errors. severity is only ever raised, so it keeps the worst seen.
 */
public final class ParseErrorHandler
  implements XMLErrorHandler
{
  private XmlValidationReporter reporter;

  public ParseErrorHandler(XmlValidationReporter reporter) { this.reporter = reporter; }

  public final void error(String domain, String key, XMLParseException exception)
  {
    this.reporter.report(exception, (short)2);
    if (2 > this.reporter.severity)
      this.reporter.severity = 2;
  }

  public final void fatalError(String domain, String key, XMLParseException exception) {
    this.reporter.report(exception, (short)3);
    if (3 > this.reporter.severity)
      this.reporter.severity = 3;
  }

  public final void warning(String domain, String key, XMLParseException exception) {
    this.reporter.report(exception, (short)1);
    if (1 > this.reporter.severity)
      this.reporter.severity = 1;
  }
}
