/*
 * Paints a band across the full component width on the caret's line, using the shared highlight
 * color and ignoring the highlight's own offsets.
 */
package com.ralravel;

import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.Shape;

import javax.swing.text.BadLocationException;
import javax.swing.text.Highlighter;
import javax.swing.text.JTextComponent;

final class CaretHighlightPainter implements Highlighter.HighlightPainter
{
	public final void paint(final Graphics g, final int p0,
			final int p1, final Shape bounds, final JTextComponent c) {
		try {
			Rectangle r = c.modelToView(c.getCaretPosition());
			g.setColor(CurrentLineHighlighter.highlightColor);
			g.fillRect(0, r.y, c.getWidth(), r.height);
		} catch (BadLocationException e) {
			// If the caret position cannot be mapped to view coordinates, nothing is painted.
			return;
		}
	}
}
