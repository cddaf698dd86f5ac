/*
 * Confirms the copy options dialog. It calls setAction(true) on the options, copies each separator
 * and selection choice from the dialog's controls into the static PopupSettings, and then disposes
 * the dialog.
 */
package com.ralravel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DialogOkListener implements ActionListener
{
    private CopyOptionsDialog dialog;

    DialogOkListener(CopyOptionsDialog dialog1)
    {
        dialog = dialog1;
    }

    public final void actionPerformed(ActionEvent ae)
    {
        dialog.options.setAction(true);
        PopupSettings.setLinefeedSeparator(dialog.linefeedButton.isSelected());
        PopupSettings.setOtherSeparator(dialog.otherButton.isSelected());
        PopupSettings.setSeparatorText(dialog.separatorField.getText());
        PopupSettings.setTabSeparator(dialog.tabButton.isSelected());
        PopupSettings.setMarkedTextOnly(dialog.markedTextButton.isSelected());
        PopupSettings.setWholeLines(dialog.wholeLineButton.isSelected());
        // Disposal comes last, after every control has been read.
        dialog.dispose();
    }
}
