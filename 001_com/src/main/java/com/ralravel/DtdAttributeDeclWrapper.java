/*
 * Wraps a Xerces DTD attribute declaration so that components calling toString show only the
 * attribute's local name.
 */
package com.ralravel;

import org.apache.xerces.impl.dtd.XMLAttributeDecl;

public final class DtdAttributeDeclWrapper {

    public XMLAttributeDecl attributeDecl = null;

    public DtdAttributeDeclWrapper(final XMLAttributeDecl attributeDecl) {
        super();

        this.attributeDecl = attributeDecl;

    }

    public final String toString() {

        return this.attributeDecl.name.localpart;

    }

}
