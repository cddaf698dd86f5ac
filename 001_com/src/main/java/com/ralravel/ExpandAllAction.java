/*
 * Swing action that fully expands the subtree under the tree's selected node. Before expanding, it
 * estimates the resulting row count and, above Settings.maxTreeSize, asks the user to stop or
 * continue. The expansion walks the tree model recursively with the tree's expansion listeners
 * detached and a wait cursor shown. It then puts the listeners back and refreshes the tree, or the
 * table of a TableRowTree.
 */
package com.ralravel;

import com.dd.gui.components.Frame;
import com.dd.resources.images.ImageResourceLoader;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.net.URL;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JOptionPane;
import javax.swing.JTree;
import javax.swing.event.TreeExpansionListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

/**
 * Expands all descendants of the selected node, as opposed to the normal
 * expand action.
 */
public final class ExpandAllAction extends AbstractAction {

    private JTree tree = null;

    /**
     *  Action for totally expanding all kids of a specified node
     *
     * @param tree (JTree) current tree
     */
    public ExpandAllAction(JTree tree) {
        super("Fully Expand Node");
        this.tree = tree;
        URL imgURL = ImageResourceLoader.class
        .getResource("expand.png");
        if ( imgURL != null) {
              putValue(SMALL_ICON, new ImageIcon(imgURL));
        }
        putValue(SHORT_DESCRIPTION, "<html>"
            + "<body style=\"width:250px\">"
            + "<p>Recursively expand all the childs of the selected node."
            + "<br>"
            + "<br>"
            + "If the tree gets big, this action is slow !!!"
            + "<br>"
            + "keyshortcut = Command-Shift-1"
            + "</p></body>"
            + "</html>");
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        if (tree == null) {
            return;
        }
        // With no selection, the first visible row becomes the target, so the action still has a
        // node to expand.
        if ((tree.getSelectionPath() == null) && (tree.getRowCount() > 0)) {
            tree.setSelectionRow(0);
        }
        TreePath path = tree.getSelectionPath();
        if (path == null) {
            return;
        }

        // rows after the expansion: the visible rows below the node are replaced by all of its
        // descendants
        int totalChildCount = TreeUtils.countDescendants(0, tree, path.getLastPathComponent());
        int visibleChildCount = TreeUtils.countVisibleRows(tree, path);
        // For example, 50 rows now, 4 of them visible below the node and 200 descendants give 50 -
        // 4 + 200 = 246 rows.
        int treeSizeAfter = tree.getRowCount() - visibleChildCount + totalChildCount;
        if (treeSizeAfter > Settings.maxTreeSize) {
            Object[] options = { "Stop", "Continue", };
            String message = "\n" + "After expanding the tree will have "
                + treeSizeAfter + " rows" + ", which is greater than the maximum tree size"
                + "\n" + "specified in the configuration (" + Settings.maxTreeSize
                + " rows)." + "\n" + "Expanding this way may be slow or freeze the GUI."
                + "\n" + "If there are any unsaved changes then save them first!!"
                + "\n" + " " + "\n"
                + "If expanding a small part of a bigger tree, then better use the normal expand action";
            int selectedOption = JOptionPane.showOptionDialog(Frame.getInstance(),
                message, "Confirm expand", JOptionPane.YES_NO_OPTION,
                JOptionPane.QUESTION_MESSAGE, null, options, options[0]);
            // Option 0 is Stop, and closing the dialog counts as stopping too, so only Continue
            // goes on.
            if (selectedOption == 0 || selectedOption == JOptionPane.CLOSED_OPTION) {
                return;
            }
        }

        Frame.getInstance().setCursor(new Cursor(Cursor.WAIT_CURSOR));
        //temporarily remove the expansion listeners while expanding
        TreeExpansionListener[] listeners = tree.getTreeExpansionListeners();
        for (int i = 0; i < listeners.length; i++) {
            tree.removeTreeExpansionListener(listeners[i]);
        }
        // With the listeners removed, none of them sees the many single expansion events; they are
        // added back afterwards in the same order.
        expandPath(tree.getModel(), path);
        tree.setSelectionPath(path);
        for (int i = 0; i < listeners.length; i++) {
            tree.addTreeExpansionListener(listeners[i]);
        }
        // For a TableRowTree the refresh goes to its table, which shows the tree's rows.
        if (tree instanceof TableRowTree) {
            ((TableRowTree) tree).table.updateUI();
        } else {
            tree.updateUI();
        }
        Frame.getInstance().setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
    }

    private void expandPath(TreeModel model, TreePath path) {
        Object node = path.getLastPathComponent();
        int count = model.getChildCount(node);
        // A childless node is not expanded, which also ends the recursion.
        if (count == 0) {
            return;
        }
        // The parent is expanded before its children are visited, so every child path opens
        // beneath an already open parent.
        tree.expandPath(path);
        for (int i = 0; i < count; i++) {
            expandPath(model, path.pathByAddingChild(model.getChild(node, i)));
        }
    }
}
