/*
 * Redraws the current-line highlight of whichever text component fired the caret event, so the
 * event source must be a JTextComponent.
 */
package com.ralravel;

import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.text.JTextComponent;

final class CaretUpdateListener implements CaretListener {

    @Override
    public final void caretUpdate(CaretEvent e) {
        JTextComponent pane = (JTextComponent) e.getSource();
        CurrentLineHighlighter.resetHighlight(pane);
    }

}
