/*
 * Scrolls the owner's editor so the view of the source's start offset is visible; a bad offset is
 * silently ignored.
 */
package com.ralravel;

import javax.swing.text.BadLocationException;

final class ScrollToCaretRunnable implements Runnable {
	private CaretRestoreTask owner;

	ScrollToCaretRunnable(CaretRestoreTask owner) {
		this.owner=owner; 
	}
	
	public final void run() {
		try {
			owner.editor.editor.scrollRectToVisible(owner.editor.editor.modelToView(owner.editor.xmlSource.getOffsetStart()));
		}
		catch (BadLocationException e) {}
	}
		
}
