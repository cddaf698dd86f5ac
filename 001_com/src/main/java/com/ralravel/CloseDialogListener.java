package com.ralravel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * This Listener Class associates with the cancel button to
 * close the options dialog without applying the options.
 * <p>
 * The popup dialog has to be registered within the
 * constructor for proper linking.
 */
public final class CloseDialogListener implements ActionListener {
    private OptionsPopup dialog;
    
    public CloseDialogListener(OptionsPopup dialog) {
        this.dialog = dialog;
    }
    
    @Override
	public final void actionPerformed(ActionEvent e) {
        // A false action flag tells the caller the options were not applied; dispose then closes
        // the dialog.
        dialog.settings.setAction(false);
        dialog.dispose();
    }
    
}
