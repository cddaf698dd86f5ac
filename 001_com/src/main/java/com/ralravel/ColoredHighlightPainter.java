package com.ralravel;

import java.awt.Color;

import javax.swing.text.DefaultHighlighter;

/**
 * Paints highlights in one fixed color. A null color falls back to the component's selection
 * color.
 */
public final class ColoredHighlightPainter extends DefaultHighlighter.DefaultHighlightPainter {

    /**
     * Constructs a new highlight painter. If <code>c</code> is null,
     * the JTextComponent will be queried for its selection color.
     *
     * @param c the color for the highlight
     */
    public ColoredHighlightPainter(Color c) {
        super(c);
    }
}
