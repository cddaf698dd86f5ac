/*
 * Confirms a TextEditPopup by setting its content's action flag to true, then disposes the dialog.
 */
package com.ralravel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public final class ConfirmActionListener implements ActionListener {

	private TextEditPopup dialog;

	public ConfirmActionListener(TextEditPopup dialog) {
		this.dialog = dialog;
	}

	public final void actionPerformed(ActionEvent e) {
		dialog.content.setAction(true);
		dialog.dispose();
	}

}
