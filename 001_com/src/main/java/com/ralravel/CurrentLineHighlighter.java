/*
 * Highlights the text line holding the caret in a JTextComponent. install reserves a zero-length
 * highlight with the shared painter, stores its tag and the caret offset as client properties, and
 * registers the shared caret and mouse listeners. resetHighlight repaints the old and new caret
 * lines when the caret has moved to another line. The listeners and the painter are static, so one
 * instance of each serves every installed component.
 */
package com.ralravel;

import java.awt.Color;
import java.awt.Rectangle;

import javax.swing.event.CaretListener;
import javax.swing.event.MouseInputAdapter;
import javax.swing.text.BadLocationException;
import javax.swing.text.Highlighter;
import javax.swing.text.JTextComponent;

/**
 * An utility class that provides method to
 * implement a highlighter in a JTextComponent,
 * that will highlight the line on which lies
 * the caret.
 *
 */
public final class CurrentLineHighlighter {
	static Color highlightColor = new Color(0xFF, 0xFF, 0xCC);	
	private static CaretListener caretListener = new CaretUpdateListener();
    private static MouseInputAdapter mouseListener = new TextComponentMouseAdapter();
	private static Highlighter.HighlightPainter highlightPainter = new CaretHighlightPainter();

	private CurrentLineHighlighter() {
		super();
	}

	public static void install(JTextComponent textComponent) {
		try {
			Highlighter hltr = textComponent.getHighlighter();
			// The 0..0 range only reserves a highlight, and its tag is kept under "linehilight" so
			// it can be looked up later.
			Object tag = hltr.addHighlight(0, 0, highlightPainter);
			textComponent.putClientProperty("linehilight", tag);
			textComponent.putClientProperty("previousCaret",
                    new Integer(textComponent.getCaretPosition()));
			textComponent.addCaretListener(caretListener);
            textComponent.addMouseListener(mouseListener);
            textComponent.addMouseMotionListener(mouseListener);
		} catch (BadLocationException ble) {
		}
	}

	/**
	 * Repaints the previous and the current caret line when the caret
	 * moved to another line.
	 */
	static void resetHighlight(JTextComponent textComponent) {
		try {
			// The stored offset is clamped to the document length because text may have been
			// deleted since it was saved: a stored 120 with length 80 maps offset 80.
			Rectangle previous = textComponent.modelToView(
                    Math.min((Integer)textComponent.getClientProperty("previousCaret"),
                            textComponent.getDocument().getLength()));
			Rectangle current = textComponent.modelToView(textComponent.getCaretPosition());
			// The new offset is saved before the early returns, so the next call always compares
			// against this position.
			textComponent.putClientProperty("previousCaret",
                    new Integer(textComponent.getCaretPosition()));
			if (previous == null) {
				return;
			}
			if (previous.y == current.y) {
				return;
			}
			textComponent.repaint(0, previous.y, textComponent.getWidth(), current.height);
			textComponent.repaint(0, current.y, textComponent.getWidth(), current.height);
		} catch (BadLocationException ble) {
		}
	}
}
