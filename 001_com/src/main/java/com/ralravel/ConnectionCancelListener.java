/*
 * Cancel handler for a connection dialog: it records a negative outcome in the dialog's settings,
 * then closes the dialog so the caller can read that result.
 */
package com.ralravel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public final class ConnectionCancelListener implements ActionListener {
    
    private ConnectionDialog dialog = null;
    
    public ConnectionCancelListener(ConnectionDialog dialog) {
        super();
        this.dialog = dialog;
    }
    
    /** Called when the button is pressed */
    @Override
    public final void actionPerformed(ActionEvent e) {
        dialog.settings.setAction(false);
        dialog.dispose();
    }
    
}
