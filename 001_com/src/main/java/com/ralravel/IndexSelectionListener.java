/*
 * Copies the combo box's selected index into the InsertParamsPopup's options.selectedIndex on
 * every action event, so the options follow the current selection.
 */
package com.ralravel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;

final class IndexSelectionListener implements ActionListener {

    private InsertParamsPopup popup;

    /**
     * Stores the index selected in the combo box
     */
    IndexSelectionListener(final InsertParamsPopup optionsDialog) {
        this.popup = optionsDialog;
    }

    @Override public final void actionPerformed(ActionEvent ae) {
        JComboBox cb = (JComboBox) ae.getSource();
        // No selection gives -1.
        this.popup.options.selectedIndex = cb.getSelectedIndex();
    }

}
