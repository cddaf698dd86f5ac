package com.ralravel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public final class OkActionListener3 implements ActionListener
{
    private ValuePopup dialog;
    public OkActionListener3 (ValuePopup dialog)
    {
        this.dialog=dialog;
    }
    
    /**
     * Marks the value accepted before disposing, so code reading it after the dialog closes sees
     * the OK.
     */
    public void actionPerformed (ActionEvent e)
    {
        dialog.data.setAction (true);
        dialog.dispose ();
    }
}
