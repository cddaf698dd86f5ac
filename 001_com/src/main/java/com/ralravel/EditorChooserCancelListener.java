/*
 * Cancels the editor chooser popup: it records the choice as not accepted with setAction(false)
 * and then disposes the popup.
 */
package com.ralravel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class EditorChooserCancelListener implements ActionListener
{
	private EditorChooserPopup popup;

	EditorChooserCancelListener(EditorChooserPopup popup) {
		this.popup = popup;
	}

	@Override
	public final void actionPerformed(ActionEvent ev) {
		this.popup.editorChoice.setAction(false);
		this.popup.dispose();
	}
}
