package com.ralravel;

import org.apache.xerces.xs.XSAttributeDeclaration;

public final class AttributeDeclWrapper
{
    /** the wrapped attribute */
    public XSAttributeDeclaration attribute=null;

    /** a wrapper for the XSAttributeDeclaration interface that shows only the attribute name
     */
    public AttributeDeclWrapper(XSAttributeDeclaration attribute)
    {
        this.attribute=attribute;
    }

    /**
     * Returns the wrapped attribute name as string representation;
     * @return the name of the wrapped attribute
     */
    @Override
    public final String toString(){
            // Throws NullPointerException if constructed with null; attributes sharing a name
            // display identically.
            return this.attribute.getName();
        }

}
