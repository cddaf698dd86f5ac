package com.ralravel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Listener for the accept button.
 */
final class AcceptActionListener
    implements ActionListener {

    /**
     * The popup parent.
     */
    private HtmlPopup dialog;

    /**
     * @param d the popup
     */
    AcceptActionListener(final HtmlPopup d) {
        this.dialog = d;
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public final void actionPerformed(final ActionEvent e) {
        // The accept is recorded on the page before the dialog is closed.
        this.dialog.page.setAction(true);
        this.dialog.dispose();
    }
}
