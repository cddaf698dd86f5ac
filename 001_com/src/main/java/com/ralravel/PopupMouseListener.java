package com.ralravel;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Shows the dialog's context menu at the mouse position. Both press and release are checked
 * because platforms report the popup trigger on different events. A new menu is built each time.
 */
final class PopupMouseListener extends MouseAdapter {
	
	private TextEditorDialog dialog;

	PopupMouseListener(TextEditorDialog dialog) {
		super();
		this.dialog=dialog;
	}
	
	@Override
	public final void mousePressed(MouseEvent me) {
		if (me.isPopupTrigger()) {
			dialog.createPopupMenu().show(me.getComponent(), me.getX(), me.getY());
		}
	}
	
	@Override
	public final void mouseReleased(MouseEvent me) {
		if (me.isPopupTrigger()) {
			dialog.createPopupMenu().show(me.getComponent(), me.getX(), me.getY());
		}
	}

}
