package com.ralravel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CancelDialogListener4 implements ActionListener
{
	private EditorChooserPopup popup;

	CancelDialogListener4(EditorChooserPopup popup) {
		this.popup = popup;
	}

	@Override
	public final void actionPerformed(ActionEvent ev) {
		// Stores a false result on the chooser, then disposes the popup.
		this.popup.editorChoice.setAction(false);
		this.popup.dispose();
	}
}
