package com.ralravel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Cancel button of the no-namespace location dialog.
 */
final class CancelAction implements ActionListener {
  private InputPopup2 dialog;

  CancelAction(InputPopup2 dialog) {
    this.dialog = dialog;
  }

  /**
   * mark the action as not performed and close the dialog
   */
  public final void actionPerformed(ActionEvent evt) {
    dialog.config.setAction(false);
    dialog.dispose();
  }
}
