/*
 * Popup action that selects all the text in a single text component; the owner argument is not
 * kept.
 */
package com.ralravel;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.text.JTextComponent;

final class PopupSelectAllAction extends AbstractAction {
  public PopupSelectAllAction(TextPopupEventQueue owner, JTextComponent c) {
    super("Select All");

    this.c = c;
  }

  public final void actionPerformed(ActionEvent e) {

    c.selectAll();
  }

  /**
   * Computed on each call, so the item is enabled only while the component is enabled and holds at
   * least one character.
   */
  public final boolean isEnabled() {

    if (c.isEnabled() && c.getText().length() > 0) {
      return true;
    }

    return false;
  }

  private JTextComponent c;
}
