/*
 * OK handler for ConfigPopup: while the popup's view table has no rows it shows an input error and
 * leaves the dialog open; otherwise it records true through options.setAction and disposes the
 * dialog.
 */
package com.ralravel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

public final class InputOkListener implements ActionListener {

    /**
     * The dialog which is using this component
     */
    private ConfigPopup popup;

    public InputOkListener(ConfigPopup options) {
        this.popup = options;
    }

    @Override public final void actionPerformed(ActionEvent arg0) {
        if (this.popup.view.getRowCount() == 0) {
            JOptionPane.showMessageDialog(this.popup,
                    "You must specify at least one xml input file", "Input error", JOptionPane.ERROR_MESSAGE);
            return;
        }
        this.popup.options.setAction(true);
        this.popup.dispose();
    }
}
