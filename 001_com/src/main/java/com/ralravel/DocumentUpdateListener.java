/*
 * Routes every edit event to XmlSourceView.validateSource. It passes the document that fired the
 * event rather than a fixed one, so validation always sees the text as it stands after that single
 * insert, removal or attribute change.
 */
package com.ralravel;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

final class DocumentUpdateListener implements DocumentListener {

	private XmlSourceView editor;

	DocumentUpdateListener(final XmlSourceView ddp) {
		super();
		editor = ddp;
	}

	/**
	 * Insertions, removals and attribute changes all hand the changed document to validateSource.
	 */
	@Override
	public void insertUpdate(final DocumentEvent e) {
		editor.validateSource(e.getDocument());
	}

	@Override
	public void removeUpdate(final DocumentEvent arg0) {
		editor.validateSource(arg0.getDocument());
	}

	@Override
	public void changedUpdate(final DocumentEvent arg0) {
		editor.validateSource(arg0.getDocument());
	}

}
