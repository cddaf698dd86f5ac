/*
 * Swing action that hides the FindReplaceDialog2 it was built with by calling its hideDialog
 * method whenever the action fires.
 */
package com.ralravel;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class MarkingFindReplaceHideAction extends AbstractAction {
    private FindReplaceDialog2 panel;

    MarkingFindReplaceHideAction(FindReplaceDialog2 p) {
        panel = p;
    }

    /**
     * {@inheritDoc}
     */
    public final void actionPerformed(final ActionEvent e) {
        panel.hideDialog();
    }

}
