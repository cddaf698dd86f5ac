/*
 * Copies the whole text of an edited document into the title of a `DataPopup`'s data on every
 * insertion, and on every removal that leaves text behind.
 */
package com.ralravel;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.BadLocationException;

final class DocumentTextListener implements DocumentListener {
    private DataPopup textHolder;

    DocumentTextListener(DataPopup textHolder) {
        this.textHolder = textHolder;
    }

    /**
     * Attribute changes carry no change of text, so the title is left alone.
     */
    @Override
    public final void changedUpdate(DocumentEvent event) {

    }

    @Override
    public final void insertUpdate(DocumentEvent event) {
        String text;
        javax.swing.text.Document document = event.getDocument();
        try {
            // The whole document is read from offset 0, not just the inserted piece, so the title
            // always mirrors the complete current text.
            text = document.getText(0,document.getLength());
            textHolder.data.title = text;

        } catch (BadLocationException badloc) {
            badloc.printStackTrace();
        }
    }

    @Override
    public final void removeUpdate(DocumentEvent event) {
        String text;
        javax.swing.text.Document document = event.getDocument();

        // When a removal empties the document, the title is not updated and keeps its last
        // non-empty value. For example, deleting "ab" one character at a time leaves the title at
        // "a".
        if (document.getLength() > 0) {
            try {
                text = document.getText(0,document.getLength());
                textHolder.data.title = text;

            } catch (BadLocationException badloc) {
                badloc.printStackTrace();
            }
        }
    }
}
