package com.ralravel;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * mouse listener that shows the popup menu of the text editor panel when the
 * mouse event is the platform's popup trigger
 * 
 */
final class PopupMenuMouseListener extends MouseAdapter {
    /** reference to the primary text editor */
    private TextEditorPanel textEditorPanel;

    /**
     * 
     * @param textEditorPanel2
     *            object for initialisation
     */
    PopupMenuMouseListener(final TextEditorPanel textEditorPanel2) {
        this.textEditorPanel = textEditorPanel2;
    }

    /**
     * Opens the created popup menu on mouse pressed
     */
    @Override
	public final void mousePressed(final MouseEvent e) {
        // Both pressed and released are checked because platforms differ on which of the two is
        // the popup trigger.
        if (e.isPopupTrigger()) {
            this.textEditorPanel.createPopupMenu().show(e.getComponent(),
                    e.getX(), e.getY());
        }
    }

    /**
     * Opens the created popup menu on mouse released
     */
    @Override
	public final void mouseReleased(final MouseEvent e) {
        if (e.isPopupTrigger()) {
            // A fresh menu is created on every trigger and shown at the mouse position within the
            // clicked component.
            this.textEditorPanel.createPopupMenu().show(e.getComponent(),
                    e.getX(), e.getY());
        }
    }

}
