/*
 * Refreshes the current-line highlight whenever the mouse is pressed or dragged in a text
 * component. Drags arrive only if this adapter is also added as a mouse motion listener.
 */
package com.ralravel;

import java.awt.event.MouseEvent;

import javax.swing.event.MouseInputAdapter;
import javax.swing.text.JTextComponent;

final class TextComponentMouseAdapter extends MouseInputAdapter {

    @Override
    public final void mousePressed(MouseEvent e) {
        JTextComponent pane = (JTextComponent) e.getSource();
        CurrentLineHighlighter.resetHighlight(pane);
    }
    
    @Override
    public final void mouseDragged(MouseEvent e) {
        JTextComponent pane = (JTextComponent) e.getSource();
        CurrentLineHighlighter.resetHighlight(pane);
    }

}
