/*
 * Mouse adapter for the source view. The popup trigger is checked on both press and release, and a
 * fresh menu is built from the view each time it opens. On mouse entry it moves focus into the
 * editor, but only when Settings.xmlSourcePaneGrabFocus is on.
 */
package com.ralravel;

import com.dd.gui.components.Frame;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Mouse adapter that shows the editor popup menu and grabs focus when the mouse enters.
 */
final class TreePopupMouseAdapter extends MouseAdapter {
	private XmlSourceView editor;

	TreePopupMouseAdapter(final XmlSourceView mp) {
		editor = mp;
	}

	@Override
	public void mousePressed(final MouseEvent e) {
		if (e.isPopupTrigger()) {
			editor.createPopupMenu().show(e.getComponent(), e.getX(), e.getY());
		}
	}

	@Override
	public void mouseReleased(final MouseEvent e) {
		if (e.isPopupTrigger()) {
			editor.createPopupMenu().show(e.getComponent(), e.getX(), e.getY());
		}
	}

	@Override
	public void mouseEntered(final MouseEvent e) {
		if (Settings.xmlSourcePaneGrabFocus) {
			var c = Frame.getInstance().getFocusOwner();
			// When the frame reports no focus owner, nothing happens. The editor therefore takes
			// focus only while the frame already holds it.
			if (c == null) {
				return;
			}
			if (!editor.editor.hasFocus()) {
				editor.editor.requestFocus();
			}
		}
	}
}
