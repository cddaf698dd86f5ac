package com.ralravel;

import java.awt.event.FocusEvent;

import javax.swing.text.DefaultCaret;

/**
 * caret for the editable area that hides itself on focus lost
 * 
 */
final class FocusLostCaret extends DefaultCaret {
    /**
     * creates the caret; the panel reference is not used
     */
    FocusLostCaret(final TextEditorPanel textEditorPanel2) {
    }

    /**
     * When something looses focus
     */
    @Override
	public final void focusLost(final FocusEvent arg0) {
        // i want it to be invisible cause i belong to the text area
        this.setVisible(false);
    }
}
