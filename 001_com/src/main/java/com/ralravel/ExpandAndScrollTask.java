package com.ralravel;

import java.awt.Rectangle;

import javax.swing.tree.TreePath;

/**
 * A runnable that expands, selects and scrolls to a path in the DOM tree table.
 * 
 */
final class ExpandAndScrollTask implements Runnable {
    private final TreeTable treeTable;
    private final TreePath path;

    /**
     * @param model the DOM tree model (not used)
     * @param treeTable the tree table to update
     * @param path the path to show
     */
    ExpandAndScrollTask(final DomTreeModel2 model, TreeTable treeTable, TreePath path) {
        this.treeTable = treeTable;
        this.path = path;
    }

    /**
     * {@inheritDoc}
     */
    public final void run() {
        // The path is expanded and scrolled to before selecting, so the selected row exists when
        // it is read below. The model argument is never stored.
        treeTable.getTree().expandPath(path);
        treeTable.getTree().scrollPathToVisible(path);

        treeTable.getTree().setSelectionPath(path);
        // Same rectangle as loadNode. For example, row height 16 and selected row 4 give y=64.
        int rowWidth = treeTable.getWidth();
        treeTable.scrollRectToVisible(new Rectangle((rowWidth * treeTable.getSelectedColumn()),
            (treeTable.getRowHeight() * treeTable.getSelectedRow()), rowWidth, treeTable.getRowHeight()));

    }
}
