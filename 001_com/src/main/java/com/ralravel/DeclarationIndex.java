/*
 * Pairs an EventDispatcher declaration with an int index, both set at construction.
 */
package com.ralravel;

public class DeclarationIndex
{
    EventDispatcher declaration;
    public int index;

    public DeclarationIndex(EventDispatcher declaration, int idx)
    {
        this.declaration = declaration;
        index = idx;
    }
}
