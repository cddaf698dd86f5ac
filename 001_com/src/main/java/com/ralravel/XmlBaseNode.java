package com.ralravel;

import org.w3c.dom.Node;

/**
 * Node item of item type 16, fired once a document has been loaded and its views are set up.
 */
public class XmlBaseNode extends NodeItem
{
    public XmlBaseNode(EventDispatcher dispatcher, Node node)
    {
        super(dispatcher, 16, node);
    }
}
