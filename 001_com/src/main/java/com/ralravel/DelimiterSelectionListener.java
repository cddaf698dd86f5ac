package com.ralravel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;

/**
 * This is the event listener class handling delimiter selection in the
 * dropdown for the option preferences dialog. The Selected delimiter is
 * provided through set externally provide option popup.
 * <p>
 * The caller must register it as the action listener of the combo box and also
 * provide access to the OptionPopup instance through the constructor.
 */
public final class DelimiterSelectionListener implements ActionListener {
	private OptionsPopup dialog;

	public DelimiterSelectionListener(OptionsPopup optionPopup) {
		super();
		dialog = optionPopup;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		JComboBox source = (JComboBox)e.getSource();
		// Case order must match the dropdown entries. Any other index, such as -1 with nothing
		// selected, keeps the previous delimiter.
		switch (source.getSelectedIndex()) {
		case 0:
			dialog.columnSeparator = ",";
			break;
		case 1:
			dialog.columnSeparator = ";";
			break;
		case 2:
			dialog.columnSeparator = ":";
			break;
		}
	}
}
