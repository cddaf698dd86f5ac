package com.ralravel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;

/**
 * This is the event listener class handling line ending selection in the
 * dropdown for the option preferences dialog. The Selected line ending is
 * provided through set externally provide option popup.
 * <p>
 * The caller must register it as the action listener of the combo box and also
 * provide access to the OptionPopup instance through the constructor.
 */
public final class LineEndingSelectionListener implements ActionListener {
	private OptionsPopup dialog;

	public LineEndingSelectionListener(OptionsPopup optionPopup) {
		super();
		dialog = optionPopup;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		JComboBox source = (JComboBox)e.getSource();
		// Order must match the dropdown: LF, CRLF, CR. Any other index, such as -1 with nothing
		// selected, keeps the last line ending.
		switch (source.getSelectedIndex()) {
		case 0:
			dialog.lineSeparator = "\n";
			break;
		case 1:
			dialog.lineSeparator = "\r\n";
			break;
		case 2:
			dialog.lineSeparator = "\r";
			break;
		}
	}
}
