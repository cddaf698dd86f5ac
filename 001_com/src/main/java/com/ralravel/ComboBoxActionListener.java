/*
 * Turns a choice in a NamespacePopup combo box into a namespace and hands that text to the popup's
 * applyNamespace.
 */
package com.ralravel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;

final class ComboBoxActionListener implements ActionListener {
    private NamespacePopup popup;

    ComboBoxActionListener(NamespacePopup popup) {
        this.popup = popup;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {


        JComboBox cb = (JComboBox) e.getSource();
        // A negative index means no list entry is selected, for example when the user typed a
        // value, so the editor's text is used instead.
        if(cb.getSelectedIndex()>=0){
            popup.applyNamespace(cb.getSelectedItem().toString());
        }else{
            popup.applyNamespace(cb.getEditor().getItem().toString());
        }

    }
}
