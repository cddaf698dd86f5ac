package com.ralravel;

/**
 * Node item of item type 17 without dispatcher and node. 
 *
 */
public class DefaultNodeItem extends NodeItem {
    public DefaultNodeItem(EventDispatcher dispatcher) {
        // The dispatcher argument is not passed on, so both the dispatcher and the node are null.
        super(null, 17, null);
    }
}
