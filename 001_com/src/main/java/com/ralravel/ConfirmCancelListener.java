/*
 * Cancel handler for a `DataPopup`: records a negative choice in the popup's data with
 * `setAction(false)`, then disposes the dialog.
 */
package com.ralravel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ConfirmCancelListener implements ActionListener {
    private DataPopup confirmDialog;
    
    ConfirmCancelListener(DataPopup confirmDialog) {
        this.confirmDialog = confirmDialog;
    }
    
    @Override
    public final void actionPerformed(ActionEvent event) {
        confirmDialog.data.setAction(false);
        confirmDialog.dispose();
    }
}
