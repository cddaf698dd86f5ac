/*
 * OK handler for a `SettingsPopup`: records acceptance in its settings with `setAction(true)`,
 * then disposes the dialog.
 */
package com.ralravel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public final class OptionConfirmListener implements ActionListener {
    private SettingsPopup optionDialog;
    
    public OptionConfirmListener(SettingsPopup optionDialog) {
		this.optionDialog = optionDialog;
	}
	
	@Override
	public final void actionPerformed(ActionEvent event) {
		optionDialog.settings.setAction(true);
		optionDialog.dispose();
	}
}
