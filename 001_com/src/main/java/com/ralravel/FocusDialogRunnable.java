/*
 * Focuses the indent settings popup and then its indent field, so typing can start at once.
 */
package com.ralravel;

public final class FocusDialogRunnable implements Runnable {
    private IndentSettingsPopup dialog;

  public FocusDialogRunnable(IndentSettingsPopup indentSettingsPopup) {
      this.dialog = indentSettingsPopup;
  }

  @Override
  public void run() {
      dialog.requestFocusInWindow();
      dialog.indentField.requestFocus();

  }

}
