package com.ralravel;

import org.w3c.dom.Node;

/**
 * Tells the node views that a node was selected (id 10), so each of them loads it.
 */
public class NodeChangeEvent extends NodeItem {

	/**
	 * @param eventDispatcher
	 *            the eventDispatcher used
	 * @param node
	 *            the selected node, may be null
	 */
	public NodeChangeEvent(EventDispatcher eventDispatcher, Node node) {
		super(eventDispatcher, 10, node);
	}
}
