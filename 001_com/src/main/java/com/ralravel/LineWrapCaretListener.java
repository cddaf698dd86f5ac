/*
 * Caret listener for the source editor. It acts when the line element before the document's final
 * one is longer than Settings.maxLongLineSize, and the caret or mark reaches the document end
 * after a trailing newline. In that case an empty selection is moved back one character directly,
 * and non-empty selections are handed to CaretSelectionTask or SelectionEndUpdater through the
 * event queue.
 */
package com.ralravel;

import javax.swing.SwingUtilities;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.Element;

final class LineWrapCaretListener implements CaretListener {

	LineWrapCaretListener(final XmlSourceView v) {
		super();
		editor = v;
	}

	final XmlSourceView editor;

	@Override
	public void caretUpdate(final CaretEvent event) {
		try {
			if (editor.editor.getDocument() != null) {
				int maxLength = 0;
				int count = 0;
				// Get the root
				count = editor.editor.getDocument().getDefaultRootElement().getElementCount();
				// With one element or fewer, maxLength stays 0, and no adjustment happens.
				if (count > 1) {
					Element el = editor.editor.getDocument().getDefaultRootElement()
							.getElement(count - 2);
					maxLength = el.getEndOffset() - el.getStartOffset();
				}
				if (maxLength > Settings.maxLongLineSize) {
					if (event.getMark() >= editor.editor.getDocument().getLength()
							|| event.getDot() >= editor.editor.getDocument().getLength()) {
						if (editor.editor.getDocument()
								.getText(editor.editor.getDocument().getLength() - 1, 1)
								.charAt(0) == '\n') {
							if (event.getMark() > event.getDot()) {
								// Mark after dot and dot after mark go to different deferred
								// tasks. When they are equal, the caret simply moves to mark minus
								// one.
								SwingUtilities.invokeLater(new CaretSelectionTask(this, event));
							} else if (event.getMark() < event.getDot()) {
								SwingUtilities.invokeLater(new SelectionEndUpdater(this, event));
							} else {
								editor.editor.setCaretPosition(event.getMark() - 1);
							}
						}
					}
				}
			}
		} catch (BadLocationException e) {
			System.err.println("foute locatie in controle linewrap");
		}
		// This runs after every caret event, including one that raised BadLocationException, so
		// the view's action states follow each caret move.
		editor.updateActionStates();
	}
}
