package com.ralravel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;

/**
 * This is the event listener class handling encoding selection in the dropdown
 * for the option preferences dialog. The Selected encoding is provided through
 * set externally provide option popup.
 * <p>
 * The caller must register it as the action listener of the combo box and also
 * provide access to the OptionPopup instance through the constructor.
 */
public final class EncodingSelectionListener implements ActionListener {
	private OptionsPopup dialog;

	private final JCheckBox byteOrderMarkBox;

	public EncodingSelectionListener(OptionsPopup optionPopup, JCheckBox markBox) {
		super();
		dialog = optionPopup;
		byteOrderMarkBox = markBox;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		JComboBox source = (JComboBox)e.getSource();
		System.out.println("Action encoding " + source.getSelectedItem());
		// Entry 0 stands for the platform default, so the name comes from the file.encoding
		// property instead of the item text.
		if (source.getSelectedIndex() == 0) {
			dialog.encodingIndex = source.getSelectedIndex();
			dialog.encoding = System.getProperty("file.encoding");
		} else {
			dialog.encodingIndex = source.getSelectedIndex();
			dialog.encoding = (String)source.getSelectedItem();
		}

		// A byte order mark applies only to UTF-8; the checkbox is disabled for any other choice.
		if (source.getSelectedItem().equals("UTF-8")) {
			byteOrderMarkBox.setEnabled(true);
		} else {
			byteOrderMarkBox.setEnabled(false);
		}
	}
}
