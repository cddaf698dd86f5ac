package com.ralravel;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

/**
 * Provides the default button (findNextButton) after focus has been lost.
 * 
 */
final class DefaultButtonFocusListener extends FocusAdapter {

    private FindReplaceDialog owner;

    /**
     * Creates a new DefaultButtonFocusListener.
     *
     * @param owner FindReplaceDialog
     */
    DefaultButtonFocusListener(final FindReplaceDialog owner) {
         super();
         this.owner = owner;
    }

    /**
    * Invoked when the focus has been lost.
    *
    * @param evt evt
    */
    public final void focusLost(final FocusEvent evt) {
        // Whichever component lost focus, findNextButton becomes the root pane's default again, so
        // Enter triggers it.
        owner.getRootPane().setDefaultButton(owner.findNextButton);
    }
}
