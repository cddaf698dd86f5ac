package com.ralravel;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * A Keylistener that updates the buttons of the dialog on every released key except Enter.
 * 
 */
final class KeyReleaseListener extends KeyAdapter {
    private FindReplaceDialog2 panel;

    /**
     * Constructor.
     * 
     * @param p the {@link FindReplaceDialog2}
     */
    KeyReleaseListener(final FindReplaceDialog2 p) {
        panel = p;
    }

    /**
     * {@inheritDoc}
     * 
     * @param e the key event
     */
    public final void keyReleased(final KeyEvent e) {
        // Enter is excluded. Every other released key, including arrows and modifiers, refreshes
        // the buttons.
        if (e.getKeyCode() != KeyEvent.VK_ENTER) {
            panel.updateButtons();
        }
    }
}
