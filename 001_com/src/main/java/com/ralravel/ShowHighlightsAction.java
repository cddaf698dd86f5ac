/*
 * Prints the text component's highlights to standard output: first a count, then the start and end
 * offsets of each highlight. Highlights painted by ColoredHighlightPainter are labelled highlight,
 * and all others xxxxlight. The constructor binds Shift plus the menu shortcut key plus T in the
 * component's input map, and the action always reports itself as enabled.
 */
package com.ralravel;

import com.dd.resources.images.ImageResourceLoader;

import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.net.URL;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.KeyStroke;
import javax.swing.text.Highlighter;
import javax.swing.text.JTextComponent;

public final class ShowHighlightsAction extends AbstractAction {

    /**
     * The component for which this listener is added.
     */
    private JTextComponent component;

    /**
     * Constructor
     * 
     * @param component The <code>JTextComponent</code>.
     */
    public ShowHighlightsAction(final JTextComponent component) {
        super("TestShowHighLights");
        this.component = component;

        URL u = ImageResourceLoader.class.getResource("empty16.png");
        if (u != null) {
            putValue(SMALL_ICON, new ImageIcon(u));
        }
        putValue(SHORT_DESCRIPTION, "show number of highlights");
        KeyStroke ks = KeyStroke.getKeyStroke(KeyEvent.VK_T, (InputEvent.SHIFT_MASK | Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
        putValue(ACCELERATOR_KEY, ks);
        // The input map sends the keystroke to this action object, which serves as the action-map
        // key.
        component.getInputMap().put(ks, this);
    }

    public void actionPerformed(ActionEvent e) {
        Highlighter h = component.getHighlighter();
        Highlighter.Highlight[] list = h.getHighlights();
        System.out.println("====nr of highlites " + list.length);
        for (int i = 0; i < list.length; i++) {
            // The label shows whether a highlight came from ColoredHighlightPainter.
            if (list[i].getPainter() instanceof ColoredHighlightPainter) {
                System.out.println("highlight[" + i + "] (" + list[i].getStartOffset() + "," + list[i].getEndOffset() + ")");
            } else {
                System.out.println("xxxxlight[" + i + "] (" + list[i].getStartOffset() + "," + list[i].getEndOffset() + ")");
            }
        }
    }

    /**
     * Because this always returns true, setEnabled(false) does not change what the action reports.
     */
    public boolean isEnabled() {
        return true;
    }
}
