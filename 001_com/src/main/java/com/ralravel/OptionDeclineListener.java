/*
 * Decline handler for a `SettingsPopup`: records refusal in its settings with `setAction(false)`,
 * then disposes the dialog.
 */
package com.ralravel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public final class OptionDeclineListener implements ActionListener {
    private SettingsPopup optionDialog;
    
    public OptionDeclineListener(SettingsPopup optionDialog) {
		this.optionDialog = optionDialog;
	}
	
	@Override
	public final void actionPerformed(ActionEvent event) {
		optionDialog.settings.setAction(false);
		optionDialog.dispose();
	}
}
