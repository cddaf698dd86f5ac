/*
 * Appends a new empty CDATA section, created by the node's owner document, as the last child of
 * the chosen node, then selects it in the tree through XmlTreeEditor.selectNode.
 */
package com.ralravel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JTree;

import org.w3c.dom.CDATASection;
import org.w3c.dom.Document;
import org.w3c.dom.Node;

/*
 * Insert CDATA section.
 */
final class InsertCDataAction implements ActionListener {

	private XmlTreeEditor editor;
	private final Node node;
	private final JTree tree;

	InsertCDataAction(final XmlTreeEditor view, final Node node,
			final JTree tree) {
		super();
		editor = view;
		this.node = node;
		this.tree = tree;
	}

	@Override
	public final void actionPerformed(final ActionEvent event) {
		final Document ownerDoc = node.getOwnerDocument();
		final CDATASection cdataNode = ownerDoc.createCDATASection("");
		editor.frame.getComponentManager().getSource();
		// Appending places the section after any children the node already has.
		node.appendChild(cdataNode);
		XmlTreeEditor.selectNode(editor, tree, cdataNode);
	}

}
