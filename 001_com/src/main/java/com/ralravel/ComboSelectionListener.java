/*
 * Copies the index chosen in a combo box into the detail held by its DetailPopup, so the popup's
 * model holds the selection as soon as the user picks it.
 */
package com.ralravel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;

/**
 * Listener for combo selection.
 */
public final class ComboSelectionListener
    implements ActionListener {

    /**
     * the popup.
     */
    private DetailPopup dialog;

    /**
     * @param d the popup
     */
    public ComboSelectionListener(final DetailPopup d) {
        this.dialog = d;
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public final void actionPerformed(final ActionEvent e) {
        final JComboBox box = (JComboBox) e.getSource();
        this.dialog.detail.selectedIndex = box.getSelectedIndex();
    }
}
