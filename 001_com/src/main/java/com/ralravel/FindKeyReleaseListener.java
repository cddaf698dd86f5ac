/*
 * After each key release in the find field, enables the five search and replace buttons only while
 * the field holds text. Releasing Enter leaves their state unchanged.
 */
package com.ralravel;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class FindKeyReleaseListener extends KeyAdapter {
	private FindReplaceDialog5 dialog;

	FindKeyReleaseListener(FindReplaceDialog5 dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void keyReleased(KeyEvent ev) {
		if (ev.getKeyCode() != KeyEvent.VK_ENTER) {
			boolean enabled = dialog.findField.getDocument().getLength() > 0;
			
			dialog.findNextButton.setEnabled(enabled);
			dialog.markAllButton.setEnabled(enabled);
			dialog.replaceButton.setEnabled(enabled);
			dialog.replaceFindButton.setEnabled(enabled);
			dialog.replaceAllButton.setEnabled(enabled);	
		}
	}
}
