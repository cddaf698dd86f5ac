package com.ralravel;

import org.w3c.dom.NodeList;

/**
 * A node item that holds a list of DOM nodes.
 */
public class XmlNodeListItem extends NodeItem {

    public NodeList nodes;

    public XmlNodeListItem(EventDispatcher o, NodeList nodes) {
        super(o, 22, null);
        // Stored as given, not copied.
        this.nodes = nodes;
    }
}
