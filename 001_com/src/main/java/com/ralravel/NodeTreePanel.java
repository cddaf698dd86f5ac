/*
 * Shows a DOM document as a JTree inside a card panel. The card panel switches to a one-row "Not
 * Wellformed" placeholder tree whenever the model has no root. Editor events (selection, problem
 * selection, modification, insertion, removal, structure updates) become DomTreeModel fire calls,
 * so only the affected rows are redrawn. Text nodes and attributes are mapped onto their parent or
 * owning element, because the tree shows them through that element. Shortcuts for expanding,
 * collapsing, duplicating and deleting are registered on the card panel, which this handler
 * exposes as its component.
 */
package com.ralravel;

import java.awt.BorderLayout;
import java.awt.Toolkit;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.ArrayList;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.ToolTipManager;
import javax.swing.tree.DefaultMutableTreeNode;

import org.apache.xerces.dom.NodeImpl;
import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Node;

public final class NodeTreePanel extends NodeEventHandler {
	private ExpandAction expandAction;
	private CollapseNodeAction collapseAction;
	private ExpandAllAction expandAllAction;
	private FullyCollapseNodeAction collapseAllAction;
	private JScrollPane treeScrollPane;
	private JTree notWellformedTree;

	private JPanel cardPanel = new JPanel(new BorderLayout());
	/**
	 * Starting at 0 guarantees that the first updateCard call installs a card, since neither
	 * branch's current value matches 0.
	 */
	private int currentCard = 0; // 0 = none, 1 = tree, 2 = not-wellformed tree
	JTree tree;

	public NodeTreePanel(String name, Document doc) {
		super(name, false);

		DomTreeModel treeModel = new DomTreeModel(doc);
		tree = new JTree(treeModel);
		// JTree's large-model mode relies on a fixed positive row height, which is why the height
		// is set to 18 here.
		tree.setLargeModel(true);
		tree.setRowHeight(18);
		// A JTree shows cell tooltips only after it is registered with the ToolTipManager.
		ToolTipManager.sharedInstance().registerComponent(tree);
		tree.setCellRenderer(new DomTreeCellRenderer());
		tree.addMouseListener(new XmlTreeEditor());
		tree.getSelectionModel().addTreeSelectionListener(
				new TreeSelectionForwarder(NodeTreePanel.this, tree));

		treeModel.addTreeModelListener(new TreeStructureRefreshListener(
				NodeTreePanel.this));

		treeScrollPane = new JScrollPane(tree);

		// actions
		expandAction = new ExpandAction(tree);
		collapseAction = new CollapseNodeAction(tree);
		expandAllAction = new ExpandAllAction(tree);
		collapseAllAction = new FullyCollapseNodeAction(tree);

		DefaultMutableTreeNode notWellformedNode = new DefaultMutableTreeNode(
				"Not Wellformed");
		notWellformedTree = new JTree(notWellformedNode);
		notWellformedTree.setCellRenderer(new TreeIconRenderer());

		// Installs the tree or the placeholder before any refresh, based on whether the model has
		// a root; with a null document the tree is not refreshed.
		updateCard();
		if (doc != null)
			TreeUtils.refreshTree(tree);
		// The menu shortcut mask is Ctrl on most platforms and Command on macOS: mask+1 expands
		// and mask+2 collapses, and adding Shift gives the expand-all and collapse-all variants.
		KeyStroke s = KeyStroke.getKeyStroke(KeyEvent.VK_1, Toolkit
				.getDefaultToolkit().getMenuShortcutKeyMask());
		// WHEN_ANCESTOR_OF_FOCUSED_COMPONENT makes the shortcut fire while focus is anywhere
		// inside the card panel, including the tree.
		cardPanel.registerKeyboardAction(expandAction, "expand", s,
				JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
		s = KeyStroke.getKeyStroke(KeyEvent.VK_2, Toolkit.getDefaultToolkit()
				.getMenuShortcutKeyMask());
		cardPanel.registerKeyboardAction(collapseAction, "collapse", s,
				JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);

		s = KeyStroke.getKeyStroke(KeyEvent.VK_1, InputEvent.SHIFT_MASK
				| Toolkit.getDefaultToolkit().getMenuShortcutKeyMask());
		cardPanel.registerKeyboardAction(expandAllAction, "expandAll", s,
				JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
		s = KeyStroke.getKeyStroke(KeyEvent.VK_2, InputEvent.SHIFT_MASK
				| Toolkit.getDefaultToolkit().getMenuShortcutKeyMask());

		cardPanel.registerKeyboardAction(collapseAllAction, "collapseAll", s,
				JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);

		KeyStroke dupStroke = KeyStroke.getKeyStroke(KeyEvent.VK_D, Toolkit
				.getDefaultToolkit().getMenuShortcutKeyMask());
		DuplicateElementAction duplicateAction = new DuplicateElementAction(
				tree, null);
		cardPanel
				.registerKeyboardAction(duplicateAction, "duplicateElement",
						dupStroke,
						JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);

		// One delete action is bound to both Shift+Delete and Shift+Backspace.
		Action deleteAction = new DeleteAction(tree, null, false);
		KeyStroke delStroke = KeyStroke.getKeyStroke("shift DELETE");
		cardPanel.registerKeyboardAction(deleteAction, "deleteNode", delStroke,
				JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
		KeyStroke delStroke2 = KeyStroke.getKeyStroke("shift BACK_SPACE");
		cardPanel.registerKeyboardAction(deleteAction, "deleteNodeBS",
				delStroke2, JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);

		component = cardPanel;
	}

	/**
	 * Swaps cards only when the state changes, tracked by currentCard, so repeated calls cause no
	 * extra relayout; revalidate is needed for BorderLayout to lay out the newly added child.
	 */
	public void updateCard() {
		if (tree.getModel().getRoot() != null) {
			if (currentCard != 1) {
				cardPanel.remove(notWellformedTree);
				cardPanel.add(treeScrollPane, BorderLayout.CENTER);
				currentCard = 1;
				cardPanel.revalidate();
			}
		} else {
			if (currentCard != 2) {
				cardPanel.remove(treeScrollPane);
				cardPanel.add(notWellformedTree, BorderLayout.CENTER);
				currentCard = 2;
				cardPanel.revalidate();
			}
		}
	}

	@Override
	public void loadNode(Node n) {
		n = toElementNode(n);
		if (n == null) {
			System.err.println("nodeSelected node = null");
			return;
		}
		if (n.getNodeType() == Node.ATTRIBUTE_NODE)
			n = ((Attr) n).getOwnerElement();
		tree.scrollPathToVisible(TreeUtils.getTreePath((Node) n));
		tree.setSelectionPath(TreeUtils.getTreePath((Node) n));
	}

	@Override
	public void onProblemSelected(XmlProblem problem) {
		Node relatedNode = problem.relatedNode;
		if (relatedNode != null)
			if (relatedNode instanceof NodeImpl)
				loadNode(relatedNode);
	}

	@Override
	public void refresh() {
	}

	@Override
	public void reset() {
	}

	@Override
	public void onNodeModified(Node node) {
		Node parent = null;
		DomTreeModel treeModel = (DomTreeModel) tree.getModel();

		if (node.getNodeType() == Node.ATTRIBUTE_NODE) {
			// refresh the owning element
			parent = ((Attr) node).getOwnerElement();
			treeModel.fireNodeChanged(parent);
		} else if (node.getNodeType() == Node.TEXT_NODE) {
			// refresh the parent node
			parent = node.getParentNode();
			treeModel.fireNodeChanged(parent);
		} else
			treeModel.fireNodeChanged(node);
	}

	@Override
	public Action[] getMenuActions(Object obj) {
		// No context-menu actions are offered for any object.
		return null;
	}

	@Override
	public Action[] getToolbarActions() {
		return new Action[] { expandAllAction, collapseAllAction };
	}

	@Override
	public void onNodeInserted(Node node) {
		if (node.getNodeType() == Node.TEXT_NODE) {
			DomTreeModel model = (DomTreeModel) tree.getModel();
			model.fireNodeChanged(node.getParentNode());
		} else if (node.getNodeType() != Node.ATTRIBUTE_NODE) {
			DomTreeModel model = (DomTreeModel) tree.getModel();
			Node p = node.getParentNode();
			ArrayList l = model.collectChildren(p);
			int[] nodeIndexs = new int[] { l.indexOf(node) };
			Object[] newNodes = new Object[] { node };
			model.fireNodesInserted(p, nodeIndexs, newNodes);
		}
	}

	@Override
	public void onNodeRemoved(Node node, Node parent, int index) {
		if (node.getNodeType() == Node.TEXT_NODE) {
			DomTreeModel model = (DomTreeModel) tree.getModel();
			model.fireNodeChanged(node.getParentNode());
		} else if (node.getNodeType() != Node.ATTRIBUTE_NODE) {
			DomTreeModel model = (DomTreeModel) tree.getModel();
			Node n = parent;
			if (n == null)
				throw new IllegalArgumentException(
						"removed node does not have a parent.");
			ArrayList l = model.collectChildren(n);
			int[] nodeIndexs = new int[] { l.indexOf(node) };
			Object[] newNodes = new Object[] { node };
			model.fireNodesRemoved(n, nodeIndexs, newNodes);

		}
	}

	/**
	 * Fires a tree structure changed event for the node, or replaces the root
	 * when a document node is given.
	 * 
	 * @param node
	 *            Node
	 */
	@Override
	public void updateNode(Node node) {
		// Text nodes first become their parent, and attributes become their owning element. A
		// document node replaces the model root and refreshes the whole tree instead of firing a
		// structure change.
		DomTreeModel treeModel = (DomTreeModel) tree.getModel();
		node = toElementNode(node);
		if (node.getNodeType() == Node.ATTRIBUTE_NODE) {
			node = ((Attr) node).getOwnerElement();
		} else if (node.getNodeType() == Node.DOCUMENT_NODE) {
			treeModel.setRoot(node);
			TreeUtils.refreshTree(tree);
			return;
		}

		treeModel.fireStructureChanged(node);
	}

	@Override
	public void onValidated() {
		tree.setCellRenderer(new DomTreeCellRenderer());
	}

	/**
	 * Returns the parent of a text node, otherwise the node itself.
	 * 
	 * @param newNode
	 *            Node
	 * @return Node
	 */
	private static Node toElementNode(Node newNode) {
		// A null node passes through unchanged, which loadNode then checks.
		if (newNode != null && newNode.getNodeType() == Node.TEXT_NODE)
			return newNode.getParentNode();
		else
			return newNode;
	}

	@Override
	public void setIndex(int viewId) {

	}
}
