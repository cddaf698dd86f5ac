package com.ralravel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CancelActionListener implements ActionListener {

	private EncodingPopup popup;

	CancelActionListener(EncodingPopup popup) {
		super();
		this.popup = popup;
	}

	@Override
	public final void actionPerformed(ActionEvent arg0) {
		// Marks the popup as cancelled. None of the chosen values are copied.
		popup.settings.setAction(false);
		popup.dispose();
	}
}
