package com.ralravel;

import org.w3c.dom.Node;

/**
 *
 * Event item for a DOM node, carrying a second node and a position
 *
 */
public class DomNodeItem extends NodeItem {
	public Node node2 = null;
	public int position = -1;
/**
 * Passes the fixed code 13 to NodeItem together with the source and the first node.
 */
public DomNodeItem(EventDispatcher source, Node node, Node node2, int position) {
	super(source, 13, node);
	this.node2 = node2;
	this.position = position;
}

}
