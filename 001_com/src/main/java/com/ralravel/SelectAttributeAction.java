/*
 * Asks SchemaNodeUtils.addMissingAttribute to add an attribute to the node and, when it returns
 * one, selects that attribute in the tree through XmlTreeEditor.selectNode; a null result leaves
 * the selection unchanged.
 */
package com.ralravel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JTree;

import org.w3c.dom.Attr;
import org.w3c.dom.Node;

/*
 * Adds a missing attribute to the node and selects it.
 */
final class SelectAttributeAction implements ActionListener {

	private XmlTreeEditor editor;
	private final Node node;
	private final JTree tree;

	SelectAttributeAction(final XmlTreeEditor view, final Node node,
			final JTree tree) {
		super();
		editor = view;
		this.node = node;
		this.tree = tree;
	}

	@Override
	public final void actionPerformed(final ActionEvent event) {
		final Attr newAttribute = SchemaNodeUtils.addMissingAttribute (node);
		if (newAttribute != null) {
			XmlTreeEditor.selectNode(editor, tree, newAttribute);
		}

	}

}
