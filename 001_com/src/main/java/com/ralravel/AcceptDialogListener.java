/*
 * Accepts the editor chooser popup: when the action fires, it marks the popup's editorChoice as
 * accepted with setAction(true) and then disposes the popup.
 */
package com.ralravel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class AcceptDialogListener implements ActionListener
{
	private EditorChooserPopup popup;

	AcceptDialogListener(EditorChooserPopup owner) {
		this.popup = owner;
	}

	@Override
	public final void actionPerformed(ActionEvent ev) {
		this.popup.editorChoice.setAction(true);
		this.popup.dispose();
	}
}
