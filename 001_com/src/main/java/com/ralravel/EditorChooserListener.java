/*
 * Reads the item selected in the combo box that fired the event, not a stored one, and stores it
 * in the popup's answer. Every item in that combo must be a ContentHandler or the cast fails.
 */
package com.ralravel;

import com.dd.gui.popup.ChooseYourEditorPopup;
import com.dd.handler.ContentHandler;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;

/**
 * Passes the content handler selected in the combo box to the popup's answer.
 */
public final class EditorChooserListener implements ActionListener {

    private ChooseYourEditorPopup popup;
    
    public EditorChooserListener(ChooseYourEditorPopup pop) {
        this.popup = pop;
    }
    
    @Override
    public final void actionPerformed(ActionEvent e) {
        JComboBox combo = (JComboBox)e.getSource();
        ContentHandler selectedHandler = (ContentHandler)combo.getSelectedItem();
        this.popup.answer.setSelectedContentHandler(selectedHandler);
    }
}
