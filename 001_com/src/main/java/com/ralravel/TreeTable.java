package com.ralravel;

import java.awt.Dimension;
import java.util.EventObject;

import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.JViewport;
import javax.swing.LookAndFeel;

/**
 * A JTable which has an embedded TableRowTree in the column 0.
 *
 * 
 */
public final class TreeTable extends JTable {

    /**
     * The tree rendered in the table.
     */
    protected TableRowTree tree;

    /**
     * Creates and initializes TreeTable object.
     */
    public TreeTable(final TreeTableModel m) {
        // The tree is built before the model because TreeViewModel takes both m and the tree.
        tree = new TableRowTree(this, this, m);
        super.setModel(new TreeViewModel(m, tree));
        SyncSelectionModel sel = new SyncSelectionModel(this);
        // Share the selection with the tablecolumnmodel selection
        tree.setSelectionModel(sel);
        // One SyncSelectionModel backs both tree and table, so a row selected in either is
        // selected in both.
        setSelectionModel(sel.getListSelectionModel());
        // Cells whose column class is TreeTableModel are drawn by the tree and edited through
        // ButtonCellEditor.
        setDefaultRenderer(TreeTableModel.class, tree);
        setDefaultEditor(TreeTableModel.class, new ButtonCellEditor(this));
        setShowGrid(false);
        // No grid and no spacing, so tree rows line up exactly with table rows.
        setIntercellSpacing(new Dimension(0, 0));
        // setrowHeight to 18 start with
        setRowHeight(18);
    }

    /**
     * Overriden to pass the new UI to the tree.
     */
    public final void updateUI() {
        super.updateUI();
        // JTable's constructor calls updateUI before tree is assigned, hence the null check.
        if (tree != null) {
            tree.updateUI();
        }
        // Use the tree's font and foreground
        LookAndFeel.installColorsAndFont(this, "Tree.background", "Tree.foreground", "Tree.font");
    }

    /**
     * Returns true if auto resizing is on and the viewport is wider than the
     * preferred width of this table, otherwise false.
     * 
     * @return boolean true if the table should track the viewport width
     */
    public final boolean getScrollableTracksViewportWidth() {
        if (getAutoResizeMode() != AUTO_RESIZE_OFF
                && getParent() instanceof JViewport) {
            // Tracks the width only when the viewport is wider than the preferred size. A narrower
            // viewport keeps the preferred width, and the table scrolls horizontally.
            if (((JViewport) getParent()).getWidth() > this.getPreferredSize().width) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Returns true if the preferred height is less than the parent container
     * height, otherwise false.
     *
     * @return boolean true if scrollable else false
     */
    public final boolean getScrollableTracksViewportHeight() {
        // The parent must be non-null here. A taller parent makes the table stretch to fill it.
        if (this.getPreferredSize().height < this.getParent().getHeight()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Edits the cell at <i>row</i> and <i>column</i>, if the cell is
     * editable.
     *
     * @param row the row index to edit if cell is editable
     * @param column the column index to edit if column is editable
     * @param eo eo
     *
     */
    public final boolean editCellAt(final int row, final int column, final EventObject eo) {
        return super.editCellAt(row, column, eo);
    }

    /**
     * Returns the index of the row that contains the cell currently being
     * edited, or -1 when the tree column is being edited.
     *
     * @return int the index of the row that contains the cell currently being
     * edited
     */
    public final int getEditingRow() {
        // Callers see -1 while the tree column is being edited, as if no row were in editing.
        return (getColumnClass(editingColumn) == TreeTableModel.class) ? -1 : editingRow;
    }

    /**
     * Returns whether this table is currently editing.
     * @return boolean true when editing, else false
     */
    public final boolean isFocusCycleRoot() {
        // The table acts as a focus cycle root only while a cell is being edited.
        if (getClientProperty("terminateEditOnFocusLost") == Boolean.TRUE) {
            return isEditing();
        } else {
            return super.isEditing();
        }
    }

    /**
     * Sets the height for all cells in the row and passes it on to the tree
     * when the tree's row height differs.
     */
    public final void setRowHeight(final int rh) {
        super.setRowHeight(rh);
        // Also reached from JTable's constructor before tree exists. The comparison skips
        // redundant tree updates.
        if (tree != null && tree.getRowHeight() != rh) {
            tree.setRowHeight(getRowHeight());
        }
    }

    /**
     * @return the current attached tree
     */
    public final JTree getTree() {
        return tree;
    }
}
