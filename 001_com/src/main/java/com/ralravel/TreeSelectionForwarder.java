/*
 * Turns each tree selection change into a NodeChangeEvent that carries the last selected DOM node,
 * and fires it through the owning panel.
 */
package com.ralravel;

import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;

import org.w3c.dom.Node;

final class TreeSelectionForwarder implements TreeSelectionListener
{
	private NodeTreePanel source;
	private final JTree tree;
	
	TreeSelectionForwarder(final NodeTreePanel source, final JTree tree)
	{
		this.source = source;
		this.tree = tree;
	}
	
	public final void valueChanged(TreeSelectionEvent e) 
	{
		// This is null when the selection is cleared, and the event is still fired.
		Node	selectedNode = (Node) tree.getLastSelectedPathComponent();
		NodeChangeEvent nsEvent = new NodeChangeEvent(source, selectedNode);
		source.fireEvent(nsEvent);
	}

}
