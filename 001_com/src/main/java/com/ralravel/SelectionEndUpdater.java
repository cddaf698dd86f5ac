/*
 * When run, sets the owner's editor selection end to one before the dot of the caret event it was
 * given.
 */
package com.ralravel;

import javax.swing.event.CaretEvent;

final class SelectionEndUpdater implements Runnable {
	private final CaretEvent caretEvent;
	private LineWrapCaretListener owner;
	
	SelectionEndUpdater(LineWrapCaretListener owner,CaretEvent caretEvent) {
		this.owner=owner;
		this.caretEvent=caretEvent;
	}
	
	public final void run() {
		owner.editor.editor.setSelectionEnd(caretEvent.getDot()-1);
	}
		
}
