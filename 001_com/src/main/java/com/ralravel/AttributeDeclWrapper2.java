package com.ralravel;

import org.apache.xerces.impl.dtd.XMLAttributeDecl;

public final class AttributeDeclWrapper2 {

    public XMLAttributeDecl attributeDecl = null;

    public AttributeDeclWrapper2(final XMLAttributeDecl attributeDecl) {
        super();

        this.attributeDecl = attributeDecl;

    }

    /**
     * Shows only the local part of the attribute name; requires a non-null declaration.
     */
    public final String toString() {

        return this.attributeDecl.name.localpart;

    }

}
