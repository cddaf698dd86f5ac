package com.ralravel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * cancel button listener updates the dialog
 */

final class CancelListener implements ActionListener {

    /**
     * The associated dialog instance
     */
    private InsertParamsPopup popup;

    CancelListener(final InsertParamsPopup dialog) {
        this.popup = dialog;
    }

    /**
     * Records false in options before disposing; InsertParamsOkListener records true.
     */
    @Override public final void actionPerformed(ActionEvent actionevent) {
        this.popup.options.setAction(false);
        this.popup.dispose();
    }
}
