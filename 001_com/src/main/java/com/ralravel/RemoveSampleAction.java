/*
 * Removes the entry for the selected row from the table's FileTableModel file list and tells the
 * table that the row was deleted. A SelectionListener registered in the constructor ties the
 * enabled state to the table selection.
 */
package com.ralravel;

import com.dd.resources.images.ImageResourceLoader;

import java.awt.event.ActionEvent;
import java.net.URL;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JTable;

/**
 * RemoveSampleAction
 */
public final class RemoveSampleAction extends AbstractAction {

    private JTable table;

    /**
     * Constructor
     * 
     * @param table The table to watch.
     */
    public RemoveSampleAction(final JTable table) {
        super("Remove xml sample");
        this.table = table;
        final URL u = ImageResourceLoader.class.getResource("list-remove.png");
        if (u != null) {
            putValue(SMALL_ICON, new ImageIcon(u));
        }
        putValue(SHORT_DESCRIPTION, "Remove xml sample");
        // Sets the first state from the current selection; the overridden isEnabled below always
        // answers from the live selection.
        setEnabled(isEnabled());
        table.getSelectionModel().addListSelectionListener(new SelectionListener(this));
    }

    /**
     * Remove the selected XML sample.
     * 
     * @param e The action.
     */
    public void actionPerformed(ActionEvent e) {
        if (table.getSelectedRow() >= 0) {
            // The table's model must be a FileTableModel, or this cast throws.
            FileTableModel model = (FileTableModel) table.getModel();
            // The view row index is used directly as the index into files.
            int index = table.getSelectedRow();
            model.files.remove(index);
            // The event is fired after the list shrinks, so listeners that query the model already
            // see the new row count.
            model.fireTableRowsDeleted(index, index);
        }
    }

    /**
     * Is this component enabled.
     * 
     * @return boolean.
     */
    public boolean isEnabled() {
        if (table.getSelectedRow() >= 0) {
            return true;
        } else {
            return false;
        }
    }
}
