/*
 * Cancel handler for a NamespacePopup: it marks the popup's model as not confirmed and closes the
 * dialog.
 */
package com.ralravel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class NamespaceCancelListener implements ActionListener{

    private NamespacePopup dialog;

    NamespaceCancelListener(NamespacePopup dialog){
        this.dialog=dialog;
    }


    @Override
    public final void actionPerformed(ActionEvent e) {
        // The flag is set before dispose, so code that reads the model after the dialog closes
        // sees the cancellation.
        dialog.model.setAction(false);
        dialog.dispose();
    }
}
