/*
 * Marks the popup's data as accepted and then disposes the dialog, so code reading that data after
 * the dialog closes sees an OK result.
 */
package com.ralravel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public final class ValuePopupOkListener implements ActionListener
{
    private ValuePopup dialog;
    public ValuePopupOkListener (ValuePopup dialog)
    {
        this.dialog=dialog;
    }
    
    public void actionPerformed (ActionEvent e)
    {
        dialog.data.setAction (true);
        dialog.dispose ();
    }
}
