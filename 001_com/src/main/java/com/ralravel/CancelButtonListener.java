/*
 * Clears the transformer options' action flag, then disposes the dialog, so once closed those
 * options read as not confirmed.
 */
package com.ralravel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Cancels the transformer dialog.
 */
public final class CancelButtonListener implements ActionListener
{
    private FileNameDialog dialog;

    public CancelButtonListener(FileNameDialog theDialog)
    {
        dialog = theDialog;
    }

    public final void actionPerformed(ActionEvent e)
    {
        dialog.options.setAction(false);
        dialog.dispose();
    }
}
