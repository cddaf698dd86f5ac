/*
 * Pairs an XML Schema element declaration with a counter that starts at zero, and displays as the
 * element's name.
 */
package com.ralravel;

import org.apache.xerces.xs.XSElementDeclaration;

public final class RootElementItem {
  public XSElementDeclaration declaration = null;

  public int count = 0;

  public RootElementItem(XSElementDeclaration element) {
    this.declaration = element;
  }

  public final String toString() {
    String s = this.declaration.getName();
    return s;
  }
}
