package com.ralravel;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Delegates the key released event to the owner.
 * 
 */
final class OwnerKeyReleaseListener extends KeyAdapter {

  private FindReplaceDialog owner;

  /**
   * Creates a new keyAdapter.
   *
   * @param owner FindReplaceDialog
   */
  OwnerKeyReleaseListener(final FindReplaceDialog owner) {
       super();
       this.owner = owner;
  }

  /**
   * Invoked when a key has been released.
   *
   * @param evt evt
   *
   */
  public final void keyReleased(final KeyEvent evt) {
      // VK_ENTER key events are not handled here
      if (evt.getKeyCode() != KeyEvent.VK_ENTER) {
        // Runs on every other released key, including arrows and modifiers, so updateButtons is
        // called often.
        owner.updateButtons();
      }
  }
}
