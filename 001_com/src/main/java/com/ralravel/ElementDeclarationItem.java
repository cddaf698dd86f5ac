package com.ralravel;

import org.apache.xerces.xs.XSElementDeclaration;

/**
 * Item in a drop down list that contains information on an XSElementDeclaration
 */
public final class ElementDeclarationItem {

    /**
     * The element.
     */
    public XSElementDeclaration element = null;

    /**
     * Constructor.
     * 
     * @param element The element.
     */
    public ElementDeclarationItem(final XSElementDeclaration element) {
        this.element = element;
    }

    /**
     * Present the object as a string.
     * 
     * @return The name of the element.
     */
    public String toString() {
        // This text is what the drop-down list shows. element must be non-null or this throws
        // NullPointerException.
        return element.getName();
    }
}
