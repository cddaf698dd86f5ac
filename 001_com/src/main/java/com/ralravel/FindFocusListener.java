/*
 * When the find dialog's component is shown, moves keyboard focus into its find field so that
 * typing starts there.
 */
package com.ralravel;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

final class FindFocusListener extends ComponentAdapter {
	private FindReplaceDialog5 dialog;

	FindFocusListener(FindReplaceDialog5 dialog) {
		this.dialog = dialog;
	}
	
	@Override
	public final void componentShown(ComponentEvent ev) {
		dialog.findField.requestFocusInWindow();
	}
}
