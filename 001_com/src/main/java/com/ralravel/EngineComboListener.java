/*
 * Copies the selected position of the combo box that fired the event into
 * dialog.options.engineIndex; the index is stored, not the item, and -1 means nothing is chosen.
 */
package com.ralravel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;

/**
 * Stores the chosen transformer engine in the dialog options.
 */
final class EngineComboListener implements ActionListener
{
    private FileNameDialog dialog;

    EngineComboListener(FileNameDialog theDialog)
    {
        dialog = theDialog;
    }

    @Override
    public final void actionPerformed(ActionEvent e)
    {
        JComboBox box = (JComboBox) e.getSource();
        dialog.options.engineIndex = box.getSelectedIndex();
    }
}
