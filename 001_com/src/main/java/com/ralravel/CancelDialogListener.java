/*
 * Handles a DetailPopup's cancel request: it marks the dialog's detail object as not confirmed
 * with setAction(false) and then disposes the dialog.
 */
package com.ralravel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * This action listener catches the dialog's cancel request.
 */
public final class CancelDialogListener implements ActionListener {
    private DetailPopup dialog;
    
    public CancelDialogListener(DetailPopup dialog) {
        this.dialog = dialog;
    }
    
    @Override
	public final void actionPerformed(ActionEvent e) {
        dialog.detail.setAction(false);
        dialog.dispose();
    }
}
