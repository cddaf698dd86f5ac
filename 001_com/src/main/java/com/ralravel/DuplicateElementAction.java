/*
 * Copies the selected DOM node of a tree, with its whole subtree, and inserts the copy directly
 * after the original under the same parent, then selects the copy. The constructor sets the label,
 * an optional icon, the tooltip and a D accelerator. actionPerformed first ends any pending table
 * edit, so the edited value is committed before the DOM changes. It refuses attribute, document,
 * doctype and entity nodes with an error dialog, and shows any exception from cloning or inserting
 * as a dialog instead of letting it propagate.
 */
package com.ralravel;

import com.dd.gui.components.Frame;
import com.dd.resources.images.ImageResourceLoader;

import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.net.URL;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JOptionPane;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.tree.TreePath;

import org.w3c.dom.Node;

/**
duplicate the selected node
 *
 */
public final class DuplicateElementAction extends AbstractAction {

	/**
	 * Tree whose selection path ends in the org.w3c.dom.Node that is to be copied.
	 */
	private JTree tree=null;
	
	private TreeTable treeTable=null;
	
	/**
	 * Constructor
	 * 
	 * @param jtree
	 *            the tree holding the node to duplicate
	 * @param table
	 *            the tree table whose editing is stopped first, may be null
	 */
	public DuplicateElementAction(JTree jtree,TreeTable table) {
		super("Duplicate");
		tree = jtree;
		treeTable = table;
		// The icon is optional: when copy.gif is not found, the action simply has no small icon.
		URL imgURL = ImageResourceLoader.class
				.getResource("copy.gif");
		if (imgURL != null) {
			this.putValue(Action.SMALL_ICON, new ImageIcon(imgURL));
		}
		putValue(AbstractAction.SHORT_DESCRIPTION,"<html><body style=\"width:250px\"><p>Duplicate the selected node including all childs."+
				"<br>keyshortcut = Command-D</p></body></html>");
		putValue(AbstractAction.MNEMONIC_KEY,new Integer(KeyEvent.VK_D));
		// Uses the platform menu shortcut modifier, so the key is Command-D on macOS and Ctrl-D
		// elsewhere.
		KeyStroke stroke = KeyStroke.getKeyStroke(KeyEvent.VK_D, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask());
		putValue(AbstractAction.ACCELERATOR_KEY, stroke);
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		// if table is editing -> stop editing first
		if (treeTable != null && treeTable.isEditing()) {
			treeTable.getCellEditor().stopCellEditing();
			treeTable.requestFocus();
		}
		if (tree.getSelectionPath() != null) {
			try {
				Node oldNode = (Node) tree.getSelectionPath()
						.getLastPathComponent();

				// Under DOM rules attribute, document and entity nodes have no parent node, and a
				// document allows only one doctype, so a copy of these could not be inserted.
				switch (oldNode.getNodeType()) {
				case Node.ATTRIBUTE_NODE:
				case Node.DOCUMENT_NODE:
				case Node.DOCUMENT_TYPE_NODE:
				case Node.ENTITY_NODE:
					JOptionPane.showMessageDialog(Frame.getInstance(), "Unsupported node type",
							"Duplication Failed", JOptionPane.ERROR_MESSAGE);
					return;

				default:
					break;
				}
				Node newNode=oldNode.cloneNode(true);
				if (newNode != null) {
					// Inserting before the next sibling puts the copy right after the original;
					// with no next sibling, appendChild gives the same position at the end.
					if (oldNode.getNextSibling()!=null) {
						oldNode.getParentNode().insertBefore(newNode, oldNode.getNextSibling());
					}
					else {
						oldNode.getParentNode().appendChild(newNode);
					}
					// The path to the copy is rebuilt through the model's own method so that the
					// tree can scroll to it and select it; with any other model type the copy is
					// inserted but not selected.
					if (tree.getModel() instanceof DomTreeModel) {
						DomTreeModel model = (DomTreeModel) tree.getModel();
						TreePath path = new TreePath(model
								.getChildNodes(newNode));
						tree.scrollPathToVisible(path);
						tree.setSelectionPath(path);
					} else if (tree.getModel() instanceof DomTreeModel2) {
						DomTreeModel2 model = (DomTreeModel2) tree.getModel();
						TreePath path = new TreePath(model
								.getChildNodes(newNode));
						tree.scrollPathToVisible(path);
						tree.setSelectionPath(path);
					}
				}
				else {
					JOptionPane.showMessageDialog(Frame.getInstance(), "Node could not be duplicated",
							"Duplication Failed", JOptionPane.ERROR_MESSAGE);
				}

			} catch (Exception engex) {
				JOptionPane.showMessageDialog(Frame.getInstance(), engex
						.toString(), "Duplication Failed",
						JOptionPane.ERROR_MESSAGE);
			}
		} 
	}
}
