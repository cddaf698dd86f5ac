/*
 * Enables the TextAreaPanel's copy, cut and delete actions together whenever the caret event's
 * text area has a selection, and disables all three otherwise.
 */
package com.ralravel;

import javax.swing.JTextArea;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;

final class SelectionCaretListener implements CaretListener {

    /**
     * the owning text editor panel
     */
    private TextAreaPanel panel;

    SelectionCaretListener(TextAreaPanel textAreaPanel) {
        this.panel = textAreaPanel;
    }

    /**
     * enable the selection actions only while text is selected
     */
    @Override public final void caretUpdate(CaretEvent e) {
        JTextArea source = (JTextArea) e.getSource();
        // getSelectedText returns null for an empty selection, so a plain caret move with nothing
        // selected disables them.
        if (source.getSelectedText() != null) {
            this.panel.copyAction.setEnabled(true);
            this.panel.cutAction.setEnabled(true);
            this.panel.deleteAction.setEnabled(true);
        } else {
            this.panel.copyAction.setEnabled(false);
            this.panel.cutAction.setEnabled(false);
            this.panel.deleteAction.setEnabled(false);
        }
    }
}
