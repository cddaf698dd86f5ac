package com.ralravel;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;

/**
 * Shows the editor's popup menu when the user right clicks in the text area
 */
final class PopupMouseAdapter extends MouseAdapter  {

    /**
     * the owning text editor panel
     */
    private TextAreaPanel panel;

     PopupMouseAdapter(TextAreaPanel textAreaPanel) {
        this.panel = textAreaPanel;
     }

    /**
     * The popup trigger comes on press on some platforms and on release on others, so both
     * handlers check it. A new menu is built each time.
     */
    @Override public final void mousePressed(MouseEvent e) {
        if (e.isPopupTrigger()) {
            JPopupMenu popup = this.panel.createPopupMenu();
            popup.show(e.getComponent(), e.getX(), e.getY());
        }
    }

    @Override public final void mouseReleased(MouseEvent e) {
        if (e.isPopupTrigger()) {
            JPopupMenu popup = this.panel.createPopupMenu();
            popup.show(e.getComponent(), e.getX(), e.getY());
        }
    }
}
