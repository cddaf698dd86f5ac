/*
 * Mirrors MaxDepthFieldListener for options.spacingY: every insert or remove in the field's
 * document parses the complete text as an int and stores it in the InsertParamsPopup's options.
 * Non-numeric text, such as a trailing letter, prints a stack trace and keeps the prior value;
 * changedUpdate does nothing.
 */
package com.ralravel;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.BadLocationException;

final class MaxRepeatsFieldListener implements DocumentListener {

    private InsertParamsPopup popup;

    /**
     * Stores the number typed into the field as the maximum repeat factor
     */
    MaxRepeatsFieldListener(final InsertParamsPopup optionsDialog) {
        this.popup = optionsDialog;
    }
    /* (non-Javadoc)
     * @see javax.swing.event.DocumentListener#insertUpdate(javax.swing.event.DocumentEvent)
     */
   @Override public final void insertUpdate(DocumentEvent arg0) {
        try {
            // Typing 3 and then 0 fires two inserts and stores 3, then 30.
            this.popup.options.spacingY = Integer.parseInt(
                    arg0.getDocument().getText(0, arg0.getDocument().getLength()));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        } catch (BadLocationException e) {
            e.printStackTrace();
        }
    }

    /* (non-Javadoc)
     * @see javax.swing.event.DocumentListener#removeUpdate(javax.swing.event.DocumentEvent)
     */
    @Override public final void removeUpdate(DocumentEvent arg0) {
        try {
            // Emptying the field returns early; selecting 30 and deleting it in one step leaves
            // spacingY at 30.
            if (arg0.getDocument().getLength() <= 0) {
                return;
            }
            this.popup.options.spacingY = Integer.parseInt(
                    arg0.getDocument().getText(0, arg0.getDocument().getLength()));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        } catch (BadLocationException e) {
            e.printStackTrace();
        }
    }

    /* (non-Javadoc)
     * @see javax.swing.event.DocumentListener#changedUpdate(javax.swing.event.DocumentEvent)
     */
    @Override public final void changedUpdate(DocumentEvent arg0) {

    }
}
