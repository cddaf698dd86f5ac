/*
 * Swing action that calls dismiss on its owning FindReplaceDialog4 each time it is performed.
 */
package com.ralravel;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class OwnedFindReplaceHideAction extends AbstractAction {

    private FindReplaceDialog4 owner;

    OwnedFindReplaceHideAction(final FindReplaceDialog4 owner) {
        this.owner = owner;
    }

    public final void actionPerformed(final ActionEvent e) {

        owner.dismiss();

    }
}
