/*
 * Closes the InsertParamsPopup on OK after recording an accepted action in its options, so a
 * caller reading them afterwards sees OK was pressed.
 */
package com.ralravel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class InsertParamsOkListener implements ActionListener {

    private InsertParamsPopup popup;
	
    InsertParamsOkListener(final InsertParamsPopup optionsDialog) {
        this.popup = optionsDialog;
    }

    /**
     * Records true in options before disposing; CancelListener records false.
     */
    @Override public final void actionPerformed(ActionEvent arg0) {
        this.popup.options.setAction(true);
        this.popup.dispose();
    }

}
