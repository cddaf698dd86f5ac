/*
 * Action listener that disposes the PluginTableDialog given to its constructor, closing that
 * dialog whenever its event fires.
 */
package com.ralravel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DialogCloseListener implements ActionListener {
    private PluginTableDialog dialog;

    DialogCloseListener(PluginTableDialog e) {
        dialog = e;
    }

    /**
     * {@inheritDoc} Close this dialog.
     */
    public final void actionPerformed(ActionEvent l) {
        dialog.dispose();
    }

}
