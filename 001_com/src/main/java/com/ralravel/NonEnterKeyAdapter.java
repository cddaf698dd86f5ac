/*
 * On each key release other than Enter, asks the owning FindReplaceDialog4 to refresh its button
 * states.
 */
package com.ralravel;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class NonEnterKeyAdapter extends KeyAdapter {

    private FindReplaceDialog4 owner;

    NonEnterKeyAdapter(final FindReplaceDialog4 owner) {

        this.owner = owner;

    }

    public final void keyReleased(final KeyEvent e) {

        if (e.getKeyCode() != KeyEvent.VK_ENTER) owner.updateButtonStates();

    }

}
