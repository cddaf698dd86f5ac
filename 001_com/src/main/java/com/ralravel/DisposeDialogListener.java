/*
 * Closes the ProgressDialog given at construction by disposing it each time the listened-to action
 * fires.
 */
package com.ralravel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public final class DisposeDialogListener implements ActionListener
{
    private final ProgressDialog dialog;

    public DisposeDialogListener( final ProgressDialog dialog )
    {
        this.dialog = dialog;
    }

    public final void actionPerformed( final ActionEvent event )
    {
        dialog.dispose();
    }
}
