/*
 * Cancel handler for the indent settings popup: records a false action on the shared settings and
 * disposes the dialog, the counterpart of LineWidthApplyListener, which records true.
 */
package com.ralravel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public final class DialogCancelListener implements ActionListener {
    private IndentSettingsPopup dialog;

  public DialogCancelListener(IndentSettingsPopup indentSettingsPopup) {
      this.dialog = indentSettingsPopup;
  }

  @Override
  public void actionPerformed(ActionEvent e) {
      dialog.settings.setAction(false);
      dialog.dispose();

  }

}
