/*
 * Cancel handler for EncodingPreviewDialog: stores false through settings.setAction, the
 * counterpart of EncodingOkListener's true, and then disposes the dialog.
 */
package com.ralravel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class EncodingPreviewCancelListener implements ActionListener {

    private EncodingPreviewDialog popup;
	
    EncodingPreviewCancelListener(final EncodingPreviewDialog optionsDialog) {
        this.popup = optionsDialog;
    }

    @Override public final void actionPerformed(ActionEvent actionevent) {
        this.popup.settings.setAction(false);
        this.popup.dispose();
    }

}
