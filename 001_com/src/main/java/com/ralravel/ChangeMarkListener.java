/*
 * Flags the view's XML source as changed for inserts, removals and attribute changes alike. The
 * source is reached through the view on each event, so the flag lands on whichever source the view
 * holds at that moment.
 */
package com.ralravel;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Marks the XML source as changed on every document edit.
 */
final class ChangeMarkListener implements DocumentListener {

	private XmlSourceView editor;

	ChangeMarkListener(final XmlSourceView mp) {
		editor = mp;
	}

	@Override
	public void insertUpdate(final DocumentEvent e) {
		editor.xmlSource.setChanged(true);
	}

	@Override
	public void removeUpdate(final DocumentEvent arg0) {
		editor.xmlSource.setChanged(true);
	}

	@Override
	public void changedUpdate(final DocumentEvent arg0) {
		editor.xmlSource.setChanged(true);
	}
}
