package com.ralravel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * This listener cancels the input of the user by setting the return value to 'false'.
 * 
 */
public final class SchemaCancelListener implements ActionListener {

    private ContentDialog dialog;

    public SchemaCancelListener(ContentDialog main) {
        this.dialog = main;
    }

    /**
     * {@inheritDoc}
     * 
     * @param arg0 the action event
     */
    public final void actionPerformed(final ActionEvent arg0) {
        // Only the action is set to false. settings.file keeps whatever value it had.
        dialog.settings.setAction(false);
        dialog.dispose();
    }
}
