package com.ralravel;

import java.awt.BorderLayout;

import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.JTree;
import javax.swing.ToolTipManager;

import org.w3c.dom.Document;

/**
 * Tab that shows an XML document as a tree with a toolbar.
 */
public final class SchemaOutlineView extends EditorTab {

	private JTree tree;

	private JToolBar toolBar;

	/**
	 * Create a new Outline view window
	 *
	 * @param title       final String
	 * @param description final String
	 * @param doc final Document
	 */
	public SchemaOutlineView(final String title, final String description, final Document doc) {
		super(title, true);
		tree = new JTree(new DomTreeModel(doc.getDocumentElement()));
		tree.setCellRenderer(new SchemaTreeCellRenderer());
		// display tooltips for the Tree
		ToolTipManager.sharedInstance().registerComponent(tree);
		setDescription(description);
		icon = FileIcons.schemaTreeIcon;
		toolBar = new JToolBar();
		toolBar.add(new ExpandAllAction(tree));
		toolBar.add(new FullyCollapseNodeAction(tree));
		JPanel panel = new JPanel(new BorderLayout());
		panel.add(toolBar, BorderLayout.NORTH);
		panel.add(new JScrollPane(tree), BorderLayout.CENTER);
		component = panel;
	}

	/**
	 * Expand all rows for the tree.
	 */
	public final void expandAll() {
		if (tree == null) {
			return;
		}
		// getRowCount grows as rows expand, so the loop also reaches rows uncovered by earlier
		// expansions and ends with the whole tree open.
		for (int i = 0; i < tree.getRowCount(); i++) {
			tree.expandRow(i);
		}
		tree.setSelectionRow(1);
	}

	@Override
	public final Action[] getToolbarActions() {
		// The tab carries its actions in its own toolbar and returns an empty array here, not
		// null.
		return new Action[] {};
	}

	@Override
	public final Action[] getMenuActions(final Object node) {
		// Returns null, not an empty array, so callers must check for null.
		return null;
	}

}
