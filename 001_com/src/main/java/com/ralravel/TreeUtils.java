package com.ralravel;

import java.util.ArrayList;
import java.util.Enumeration;

import javax.swing.JTree;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

import org.w3c.dom.Attr;
import org.w3c.dom.Node;

/**
 * Static helpers for the DOM trees: paths to nodes, expanding, collapsing and counting rows.
 */
public final class TreeUtils {

    private TreeUtils() {
    }

    /**
     * Expands the root of the tree, if the tree has one.
     */
    public static void expandRoot(JTree tree) {
        Object root = tree.getModel().getRoot();
        if (root != null) {
            tree.expandPath(new TreePath(root));
        }
    }

    /**
     * Shows the tree again from its root after the model changed.
     */
    public static void refreshTree(JTree tree) {
        expandRoot(tree);
        tree.treeDidChange();
    }

    /**
     * Removes the selection, so that no node is shown as selected.
     */
    public static void clearValues(JTree tree) {
        if (tree != null) {
            tree.clearSelection();
        }
    }

    /**
     * The path from the document down to node; an attribute's parent is its owner element.
     */
    public static TreePath getTreePath(Node node) {
        ArrayList nodes = new ArrayList();
        while (node != null) {
            nodes.add(0, node);
            if (node.getNodeType() == Node.ATTRIBUTE_NODE) {
                node = ((Attr) node).getOwnerElement();
            } else {
                node = node.getParentNode();
            }
        }
        return new TreePath(nodes.toArray());
    }

    /**
     * Adds to count the number of all descendants of node in the tree's model.
     */
    public static int countDescendants(int count, JTree tree, Object node) {
        TreeModel model = tree.getModel();
        int children = model.getChildCount(node);
        for (int i = 0; i < children; i++) {
            count = countDescendants(count + 1, tree, model.getChild(node, i));
        }
        return count;
    }

    /**
     * The number of rows shown below node, that is its expanded descendants.
     */
    public static int countExpandedDescendants(JTree tree, Node node) {
        return countVisibleRows(tree, pathInTree(tree, node));
    }

    static int countVisibleRows(JTree tree, TreePath path) {
        int row = tree.getRowForPath(path);
        if (row < 0 || !tree.isExpanded(path)) {
            return 0;
        }
        int count = 0;
        for (int r = row + 1; r < tree.getRowCount(); r++) {
            if (!path.isDescendant(tree.getPathForRow(r))) {
                break;
            }
            count++;
        }
        return count;
    }

    /**
     * Collapses every row of the tree, the deepest first.
     */
    public static void collapseAll(JTree tree) {
        for (int row = tree.getRowCount() - 1; row >= 0; row--) {
            tree.collapseRow(row);
        }
    }

    /**
     * Collapses node and all its descendants, the deepest first.
     */
    public static void collapseNode(JTree tree, Node node) {
        TreePath path = pathInTree(tree, node);
        ArrayList expanded = new ArrayList();
        Enumeration e = tree.getExpandedDescendants(path);
        while (e != null && e.hasMoreElements()) {
            expanded.add(e.nextElement());
        }
        for (int depth = maxDepth(expanded); depth > path.getPathCount(); depth--) {
            for (int i = 0; i < expanded.size(); i++) {
                TreePath p = (TreePath) expanded.get(i);
                if (p.getPathCount() == depth) {
                    tree.collapsePath(p);
                }
            }
        }
        tree.collapsePath(path);
    }

    private static int maxDepth(ArrayList paths) {
        int max = 0;
        for (int i = 0; i < paths.size(); i++) {
            max = Math.max(max, ((TreePath) paths.get(i)).getPathCount());
        }
        return max;
    }

    /**
     * The path to node as the tree's model builds it, or from the document down.
     */
    private static TreePath pathInTree(JTree tree, Node node) {
        if (tree.getModel() instanceof NodeCollector) {
            Node[] path = ((NodeCollector) tree.getModel()).getChildNodes(node);
            if (path != null) {
                return new TreePath(path);
            }
        }
        return getTreePath(node);
    }
}
