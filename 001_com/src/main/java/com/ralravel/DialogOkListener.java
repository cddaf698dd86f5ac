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

    /**
     * Confirms the options, then copies each control's state into PopupSettings before closing;
     * the control-to-setting pairing is defined only by this list.
     */
    public final void actionPerformed(ActionEvent ae)
    {
        dialog.options.setAction(true);
        PopupSettings.setShowToolbar(dialog.linefeedButton.isSelected());
        PopupSettings.setPopupFlag(dialog.otherButton.isSelected());
        PopupSettings.setLastFolder(dialog.separatorField.getText());
        PopupSettings.setWordWrap(dialog.tabButton.isSelected());
        PopupSettings.setAutoSave(dialog.markedTextButton.isSelected());
        PopupSettings.setDebugMode(dialog.wholeLineButton.isSelected());
        dialog.dispose();
    }
}
