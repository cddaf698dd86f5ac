/*
 * Toolbar action that collapses the tree's selected path, with a wait cursor on the application
 * frame while it runs. The icon is looked up beside ImageResourceLoader's class and is simply left
 * off when that resource is missing.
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
 * Action to collapse the selected tree node.
 *
 */
public final class CollapseNodeAction extends AbstractAction {

	private JTree tree;

	/**
	 * Construct a collapse node action
	 */
	public CollapseNodeAction(final JTree treeVal) {
		super("Collapse selected node");
		tree = treeVal;
		URL url = ImageResourceLoader.class.getResource("collapsetree.png");
		if (url != null) {
			putValue(SMALL_ICON, new ImageIcon(url));
		}
		putValue(SHORT_DESCRIPTION,
				"<html><body style=\"width:250px\"><p>Collapse the selected node.<br>" +
						"keyshortcut = Command-2</p></body></html>");
	}

	/**
	 * Collapse selected node
	 */
	@Override
	public void actionPerformed(final ActionEvent e) {
		if (tree == null) {
			return;
		}
		// With no selection but at least one row, row 0 becomes the target. An empty tree keeps
		// the selection null, so the collapse below is skipped and only the cursor changes happen.
		if (tree.getSelectionPath() == null && tree.getRowCount() > 0) {
			tree.setSelectionRow(0);
		}
		Frame.getInstance().setCursor(new Cursor(Cursor.WAIT_CURSOR));
		if (tree.getSelectionPath() != null) {
			TreePath path = tree.getSelectionPath();
			tree.collapsePath(path);
			tree.setSelectionPath(path);
		}
		Frame.getInstance().setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
	}

}
