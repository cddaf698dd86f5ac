/*
 * Closes the copy options dialog on cancel, first calling setAction(false) on the dialog's options
 * and then disposing the dialog.
 */
package com.ralravel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CopyOptionsCancelListener implements ActionListener
{
    private CopyOptionsDialog dialog;

    CopyOptionsCancelListener(CopyOptionsDialog dialog1)
    {
        dialog = dialog1;
    }

    public final void actionPerformed(ActionEvent ae)
    {
        dialog.options.setAction(false);
        dialog.dispose();
    }
}
