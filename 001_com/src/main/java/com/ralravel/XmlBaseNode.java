package com.ralravel;

/**
 * Declares nothing; all state and behavior come from NodeItem.
 */
public class XmlBaseNode extends NodeItem
{
}
