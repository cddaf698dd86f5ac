package com.ralravel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Marks the popup action as not confirmed and closes the popup
 */
public final class ConfigPopupCancelListener implements ActionListener{

    private ConfigPopup dialog;

    public ConfigPopupCancelListener(ConfigPopup dialog){
        this.dialog=dialog;
    }


    @Override
    public final void actionPerformed(ActionEvent e) {
        // Clear the confirmed flag before disposing, so the popup's options report a cancel.
        dialog.options.setAction(false);
        dialog.dispose();
    }
}
