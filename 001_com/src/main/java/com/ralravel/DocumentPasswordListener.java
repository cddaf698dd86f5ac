/*
 * Keeps textHolder.data.text in step with the Swing document this listener is added to: each
 * insertion or removal copies the document's whole current text into it.
 */
package com.ralravel;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.BadLocationException;

/**
 * Copies the text of the password field into the text of the popup data.
 */
final class DocumentPasswordListener implements DocumentListener {
    private DataPopup textHolder;

    DocumentPasswordListener(DataPopup textHolder) {
        this.textHolder = textHolder;
    }

    /**
     * Attribute-only changes leave the characters as they were, so nothing is copied here.
     */
    @Override
    public final void changedUpdate(DocumentEvent event) {

    }

    @Override
    public final void insertUpdate(DocumentEvent event) {
        copyText(event);
    }

    @Override
    public final void removeUpdate(DocumentEvent event) {
        copyText(event);
    }

    private void copyText(DocumentEvent event) {
        javax.swing.text.Document document = event.getDocument();
        try {
            // Reading from 0 to getLength replaces the stored text wholesale, so a removal leaves
            // no stale characters behind.
            textHolder.data.text = document.getText(0,document.getLength());

        } catch (BadLocationException badloc) {
            badloc.printStackTrace();
        }
    }
}
