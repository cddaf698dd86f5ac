package com.ralravel;

import org.w3c.dom.Node;

/**
 * Declaration index entry bound to a DOM node.
 */
public class NodeItem
    extends DeclarationIndex {

    /**
     * the node.
     */
    public Node node;

    /**
     * @param td  the event dispatcher
     * @param e the index value
     * @param n the node
     */
    protected NodeItem(final EventDispatcher td, final int e, final Node n) {
        super(td, e);
        // The node is stored as given, and the index value and dispatcher go to the superclass.
        this.node = n;
    }

}
