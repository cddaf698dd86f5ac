package com.ralravel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Listener for the decline button.
 */
final class DeclineActionListener
    implements ActionListener {

    /**
     * The popup parent.
     */
    private HtmlPopup dialog;

    /**
     * @param d the popup
     */
    DeclineActionListener(final HtmlPopup d) {
        this.dialog = d;
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public final void actionPerformed(final ActionEvent e) {
        // The decline is recorded on the page before the dialog is closed.
        this.dialog.page.setAction(false);
        this.dialog.dispose();
    }
}
