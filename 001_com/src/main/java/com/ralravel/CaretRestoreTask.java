/*
 * Restores the source editor's caret and selection from the view's XML source offsets, but only
 * while the editor lacks focus. It then queues a ScrollToCaretRunnable on the event thread, so
 * scrolling runs after the new selection is applied.
 */
package com.ralravel;

import javax.swing.SwingUtilities;

final class CaretRestoreTask implements Runnable {

	CaretRestoreTask(final XmlSourceView v, final boolean focus) {
		super();
		editor = v;
		this.focusFirst = focus;
	}

	private final boolean focusFirst;

	final XmlSourceView editor;

	@Override
	public void run() {
		// If the editor already has focus, the user's caret is left alone and only the scroll step
		// runs.
		if (!editor.editor.hasFocus()) {
			if (focusFirst) {
				editor.editor.requestFocusInWindow();
				editor.editor.requestFocus();
			}
			// The caret is placed at the start offset first, so that setting the selection start
			// and end spans exactly from start to end.
			editor.editor.setCaretPosition(editor.xmlSource.getOffsetStart());
			editor.editor.setSelectionStart(editor.xmlSource.getOffsetStart());
			editor.editor.setSelectionEnd(editor.xmlSource.getOffsetEnd());
		}
		SwingUtilities.invokeLater(new ScrollToCaretRunnable(this));
	}

}
