package com.ralravel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Listener for popups.
 */
public final class OkActionListener
    implements ActionListener {

    /**
     * The popup.
     */
    private DetailPopup dialog;

    /**
     * @param d the popup
     */
    public OkActionListener(final DetailPopup d) {
        this.dialog = d;
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public final void actionPerformed(final ActionEvent e) {
        // The OK is recorded on the detail before the dialog is closed.
        this.dialog.detail.setAction(true);
        this.dialog.dispose();
    }
}
