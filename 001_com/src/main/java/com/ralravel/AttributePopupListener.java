package com.ralravel;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/**
 * Shows the popup menu of the attribute table of the node editor, for the row clicked on.
 */
final class AttributePopupListener extends MouseAdapter {

    /**
     * the owning node editor
     */
    NodeEditor owner;

    AttributePopupListener(NodeEditor owner) {
        this.owner = owner;
    }

    /**
     * The popup trigger comes on press on some platforms and on release on others, so both
     * handlers check it.
     */
    @Override public final void mousePressed(MouseEvent e) {
        if (e.isPopupTrigger()) {
            showPopup(e);
        }
    }

    @Override public final void mouseReleased(MouseEvent e) {
        if (e.isPopupTrigger()) {
            showPopup(e);
        }
    }

    private void showPopup(MouseEvent e) {
        int row = owner.table.rowAtPoint(e.getPoint());
        owner.lineCount = row;
        if (row >= 0) {
            owner.table.setRowSelectionInterval(row, row);
        }

        JPopupMenu popup = new JPopupMenu();
        JMenuItem deleteItem = new JMenuItem("Delete attribute");
        deleteItem.addActionListener(new DeleteAttributeListener(this));
        deleteItem.setEnabled(row >= 0);
        popup.add(deleteItem);
        JMenuItem addItem = new JMenuItem("Add missing attributes");
        addItem.addActionListener(new RemoveNodeListener(this));
        popup.add(addItem);
        popup.show(e.getComponent(), e.getX(), e.getY());
    }
}
