/*
 * Focus listener that, whenever the watched component loses focus, makes the dialog's find-next
 * button the root pane's default button again, so Enter triggers it.
 */
package com.ralravel;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

final class MarkingFindReplaceButtonRestorer extends FocusAdapter {
    private FindReplaceDialog2 dialog;

    MarkingFindReplaceButtonRestorer(FindReplaceDialog2 ir) {
        dialog = ir;
    }

    /**
     * {@inheritDoc}
     * 
     * @param arg0 the focus event
     */
    public final void focusLost(FocusEvent arg0) {
        dialog.getRootPane().setDefaultButton(dialog.findNextButton);
    }
}
