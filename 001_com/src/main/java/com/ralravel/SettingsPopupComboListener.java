/*
 * Copies the selected index of the combo box that fired the event into the `SettingsPopup`'s
 * settings as soon as the choice changes. The event source must be a `JComboBox`, and the index is
 * -1 when nothing is selected.
 */
package com.ralravel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;

public final class SettingsPopupComboListener implements ActionListener {
    private SettingsPopup optionDialog;
    
    public SettingsPopupComboListener(SettingsPopup optionDialog) {
		this.optionDialog = optionDialog;
	}
	
	@Override
	public final void actionPerformed(ActionEvent event) {
		JComboBox combo = (JComboBox)event.getSource();
		optionDialog.settings.selectedIndex = combo.getSelectedIndex();
	}
}
