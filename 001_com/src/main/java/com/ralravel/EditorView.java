package com.ralravel;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/**
 * Shows the popup menu on the header of the attribute table of the node editor.
 */
final class EditorView extends MouseAdapter {

    /**
     * the owning node editor
     */
    NodeEditor nodeEditor;

    EditorView(NodeEditor nodeEditor) {
        this.nodeEditor = nodeEditor;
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
        // the header has no row
        nodeEditor.lineCount = -1;
        JPopupMenu popup = new JPopupMenu();
        JMenuItem addItem = new JMenuItem("Add missing attributes");
        addItem.addActionListener(new ClearSelectionAction(this));
        popup.add(addItem);
        popup.show(e.getComponent(), e.getX(), e.getY());
    }
}
