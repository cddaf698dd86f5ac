/*
 * OK handler for a `DataPopup`: records a positive choice in the popup's data with
 * `setAction(true)`, then disposes the dialog.
 */
package com.ralravel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ConfirmOkListener implements ActionListener {
    private DataPopup confirmDialog;
    
    ConfirmOkListener(DataPopup confirmDialog) {
        this.confirmDialog = confirmDialog;
    }
    
    @Override
    public final void actionPerformed(ActionEvent event) {
        confirmDialog.data.setAction(true);
        confirmDialog.dispose();
    }
}
