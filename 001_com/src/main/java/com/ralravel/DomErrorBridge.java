/*
 * Passes Xerces XNI parse warnings, errors and fatal errors to a DomValidator as DOM errors that
 * have no related node. Each one also raises the validator's maxSeverity, so that field holds the
 * worst severity seen. All three handlers work the same way and differ only in the severity level
 * they use.
 */
package com.ralravel;

import org.apache.xerces.dom.DOMErrorImpl;
import org.apache.xerces.xni.parser.XMLErrorHandler;
import org.apache.xerces.xni.parser.XMLParseException;

final class DomErrorBridge implements XMLErrorHandler {
  private DomValidator target;

  DomErrorBridge(DomValidator validator) {
    this.target = validator;
  }

  public final void error(String f, String key, XMLParseException exception) {
    try {
      throw new Exception("does not work anymore");
    } catch (Throwable ignored) {
      System.err.println("This is not the patched xerces library");
      System.err.println("Errors can not be matched to nodes");
      // Severity 2 is the DOM error level; the message comes from the parse exception, and the
      // cleared related node means handlers can't point at a node.
      DOMErrorImpl error = new DOMErrorImpl((short) 2, exception);
      error.fLocator.fRelatedNode = null;
      error.fMessage = exception.getMessage();
      this.target.handleError(error);
      // maxSeverity only grows: a warning then an error leaves it at 2, and a later warning keeps
      // it at 2.
      if (2 > this.target.maxSeverity) {
        this.target.maxSeverity = 2;
      }

    }
  }

  public final void fatalError(String f, String key, XMLParseException exception) {
    try {
      throw new Exception("does not work anymore");
    } catch (Throwable ignored) {
      System.err.println("This is not the patched xerces library");
      System.err.println("Erros can not be matched to nodes");
      // Severity 3 is the DOM fatal-error level, the highest of the three.
      DOMErrorImpl error = new DOMErrorImpl((short) 3, exception);
      error.fLocator.fRelatedNode = null;
      error.fMessage = exception.getMessage();
      this.target.handleError(error);
      if (3 > this.target.maxSeverity) {
        this.target.maxSeverity = 3;
      }

    }
  }

  public final void warning(String f, String key, XMLParseException exception) {
    try {
      throw new Exception("does not work anymore");
    } catch (Throwable ignored) {
      System.err.println("This is not the patched xerces library");
      System.err.println("Erros can not be matched to nodes");
      // Severity 1 is the DOM warning level, so it raises maxSeverity only while that is still
      // below 1.
      DOMErrorImpl error = new DOMErrorImpl((short) 1, exception);
      error.fLocator.fRelatedNode = null;
      error.fMessage = exception.getMessage();
      this.target.handleError(error);
      if (1 > this.target.maxSeverity) {
        this.target.maxSeverity = 1;
      }

    }
  }
}
