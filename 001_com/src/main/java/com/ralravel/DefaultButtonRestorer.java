/*
 * When the watched component loses focus, this makes the dialog's find-next button the root pane's
 * default button again, so Enter triggers it.
 */
package com.ralravel;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

final class DefaultButtonRestorer extends FocusAdapter {
	private FindReplaceDialog3 dialog;

	DefaultButtonRestorer(FindReplaceDialog3 findReplaceDialog3) {
		super();
		dialog = findReplaceDialog3;
	}

	@Override
	public final void focusLost(FocusEvent e) {
		dialog.getRootPane().setDefaultButton(dialog.findNextButton);
	}
}
