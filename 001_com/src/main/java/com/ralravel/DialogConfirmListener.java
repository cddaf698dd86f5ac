/*
 * Confirm handler for the text editor dialog, which always disposes the dialog. When the dialog is
 * not flagged wrapped, it stores the editor text in the value object and marks it accepted;
 * otherwise it marks the value object not accepted.
 */
package com.ralravel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Listeners for the text editor dialog class
 */
final class DialogConfirmListener implements ActionListener {
	private TextEditorDialog dialog;

	DialogConfirmListener(final TextEditorDialog dial) {
		dialog = dial;
	}

	@Override
	public void actionPerformed(final ActionEvent e) {
		if (dialog.wrapped) {
			dialog.textVo.setAction(false);
		} else {
			dialog.textVo.value = dialog.editor.getText();
			dialog.textVo.setAction(true);
		}
		dialog.dispose();
	}
}
