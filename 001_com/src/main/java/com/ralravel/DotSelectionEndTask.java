package com.ralravel;

import javax.swing.event.CaretEvent;

/**
 * Runs later with a captured caret event and ends the text editor's selection one before the
 * event's dot.
 */
final class DotSelectionEndTask implements Runnable {
	private LineWrapCaretListener2 owner;
	private final CaretEvent caretEvent;

	DotSelectionEndTask(LineWrapCaretListener2 owner, CaretEvent caretEvent) {
		this.owner = owner;
		this.caretEvent = caretEvent;
	}

	public final void run() {
		owner.textEditorPanel2.editor.setSelectionEnd(caretEvent.getDot() - 1);
	}

}
