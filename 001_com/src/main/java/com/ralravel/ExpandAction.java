/*
 * Expands the selected node of a JTree and keeps it selected. With no selection it first selects
 * row 0, so the first visible row is expanded. A wait cursor shows on the main frame while the
 * expansion runs.
 */
package com.ralravel;

import com.dd.gui.components.Frame;
import com.dd.resources.images.ImageResourceLoader;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.net.URL;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JTree;
import javax.swing.tree.TreePath;

/**
 * expand the selected node of the tree.
 * 
 */
public final class ExpandAction extends AbstractAction {

	/**
	 * May be null, and then the action does nothing.
	 */
	private JTree tree = null;

	/**
	 * Constructor
	 * 
	 * @param jtree
	 *            the tree to expand
	 */
	public ExpandAction(JTree jtree) {
		super("Expand selected node");
		tree = jtree;
		URL imgURL = ImageResourceLoader.class
				.getResource("expandtree.png");
		if (imgURL != null) {
			this.putValue(AbstractAction.SMALL_ICON, new ImageIcon(imgURL));
		}
		putValue(
				AbstractAction.SHORT_DESCRIPTION,
				"<html><body style=\"width:250px\"><p>Expand the selected node."
						+ "<br>keyshortcut = Command-1</p></body></html>");
	}

	/**
	 * Will be called to perform this action.
	 * 
	 * @param e
	 *            the action event
	 */
	@Override
	public final void actionPerformed(ActionEvent e) {
		if (tree == null) {
			return;
		}
		// Example: with nothing selected in a tree of 5 rows, row 0 becomes the selection and is
		// expanded. In a tree with 0 rows the selection stays null and nothing is expanded.
		if (tree.getSelectionPath() == null && tree.getRowCount() > 0) {
			tree.setSelectionRow(0);
		}

		Frame.getInstance().setCursor(new Cursor(Cursor.WAIT_CURSOR));
		if (tree.getSelectionPath() != null) {
			TreePath path = tree.getSelectionPath();
			// expandPath makes only the direct children of the path viewable; deeper descendants
			// keep their own expanded state.
			tree.expandPath(path);
			tree.setSelectionPath(path);
		}
		Frame.getInstance().setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
	}
}
