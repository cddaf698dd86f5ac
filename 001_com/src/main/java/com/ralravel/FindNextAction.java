/*
 * Action tied to a `FindReplaceDialog5` that does nothing but hide that dialog when performed,
 * whatever the event.
 */
package com.ralravel;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class FindNextAction extends AbstractAction {
	private FindReplaceDialog5 dialog;

	FindNextAction(FindReplaceDialog5 dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void actionPerformed(ActionEvent ev) {
		dialog.hideDialog();
	}
}
