package com.ralravel;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Hides the dialog.
 * 
 */
final class FindReplaceHideAction extends AbstractAction {

    private FindReplaceDialog owner;

    /**
     * Creates a new hide action.
     *
     * @param owner FindReplaceDialog
     */
    FindReplaceHideAction(final FindReplaceDialog owner) {
        super();
        this.owner = owner;
    }

    /**
     * Performs the action.
     *
     * @param evt evt
     */
    public final void actionPerformed(final ActionEvent evt) {
        // The event is ignored. Every trigger only calls hideDialog on the owner.
        owner.hideDialog();
    }
}
