package com.ralravel;

import org.w3c.dom.Node;

/**
 * Node item of item type 12 for the given node. 
 */
public class TypedNodeItem extends NodeItem {
    public TypedNodeItem(EventDispatcher dispatcher, Node node) {
        // The type code is fixed at 12, and only the dispatcher and node differ per item.
        super(dispatcher, 12, node);
    }
}
