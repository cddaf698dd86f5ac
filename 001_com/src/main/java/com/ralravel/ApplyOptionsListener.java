package com.ralravel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * This Listener Class associates with the ok button to
 * get the modified options. The options are stored in the
 * PopupSettings object of provided OptionsPopup instance.
 * <p>
 * It sets the user selected values to the OptionPopup then closes
 * the dialog.
 * <p>
 * The popup dialog has to be registered within the
 * constructor for proper linking.
 */
public final class ApplyOptionsListener implements ActionListener {
    private OptionsPopup dialog;
    
    public ApplyOptionsListener(OptionsPopup dialog) {
        this.dialog = dialog;
    }
    
    @Override
	public final void actionPerformed(ActionEvent e) {
        // The true flag marks the dialog as confirmed for the caller.
        dialog.settings.setAction(true);
        dialog.settings.encoding = dialog.encoding;
        dialog.settings.encodingIndex = dialog.encodingIndex;
        dialog.settings.writeBom = dialog.writeBom;
        dialog.settings.lineSeparator = dialog.lineSeparator;
        // When checked, the typed text replaces the delimiter chosen from the dropdown.
        if (dialog.checkBox.isSelected()) {
        	dialog.settings.columnSeparator = dialog.textField.getText();
        } else {
        	dialog.settings.columnSeparator = dialog.columnSeparator;
        }
        dialog.dispose();
    }
}
