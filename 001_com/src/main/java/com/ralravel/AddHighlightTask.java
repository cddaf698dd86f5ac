/*
 * Runnable that adds one highlight over the character range start to end of the given highlighter,
 * painted with the owning dialog's markPainter; a BadLocationException from an out-of-range offset
 * is only printed.
 */
package com.ralravel;

import javax.swing.text.BadLocationException;
import javax.swing.text.Highlighter;

final class AddHighlightTask implements Runnable {

	private FindReplaceDialog owner;
	private final Highlighter highlighter;
	private final int start;
	private final int end;

	AddHighlightTask(final FindReplaceDialog owner,
			final Highlighter highlighter, final int start, final int end) {
		super();
		this.owner = owner;
		this.highlighter = highlighter;
		this.start = start;
		this.end = end;
	}

	@Override
	public final void run() {
		try {
			highlighter.addHighlight(start, end, owner.markPainter);
		} catch (final BadLocationException be) {
			be.printStackTrace();
		}
	}

}
