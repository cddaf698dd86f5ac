/*
 * Action that opens a given file with a given ContentHandler, taking its label and small icon from
 * that handler.
 */
package com.ralravel;

import com.dd.handler.ContentHandler;

import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.AbstractAction;

public final class ContentOpenAction
		extends AbstractAction {
	private File file;

	private ContentHandler handler;

	public ContentOpenAction(final File file, final ContentHandler handler) {
		// handler must not be null, because its name becomes the action's label.
		super(handler.getName());
		this.handler = handler;
		this.file = file;
		putValue(SMALL_ICON, handler.getContentIcon());
		return;
	}

	@Override
	public final void actionPerformed(final ActionEvent e) {
		// With a null file the action does nothing.
		if (this.file != null) {
			this.handler.open(this.file);
		}
		return;
	}
}
