package com.ralravel;

/**
 * Pairs a declaration with an index; neither is checked, so null or negative values are kept.
 */
public class DeclarationIndex
{
    BaseEventSource declaration;
    public int index;

    public DeclarationIndex(BaseEventSource declaration, int idx)
    {
        this.declaration = declaration;
        index = idx;
    }
}
