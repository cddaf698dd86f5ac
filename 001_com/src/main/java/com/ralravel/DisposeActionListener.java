/*
 * Action listener that disposes the ProgressDialog it was constructed with whenever any action
 * event reaches it.
 */
package com.ralravel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public final class DisposeActionListener implements ActionListener {
    private final ProgressDialog dialog;

    public DisposeActionListener(ProgressDialog dialog) {
        this.dialog = dialog;
    }

    public final void actionPerformed(ActionEvent event) {
        dialog.dispose();
    }
}
