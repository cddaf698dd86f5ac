package com.ralravel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public final class FileDialogCancelListener implements ActionListener{

  private EditDialog dialog;

  public FileDialogCancelListener(EditDialog dialog){
    this.dialog =  dialog;
  }

  /**
   * mark the action as not performed and close the dialog
   */
  public final void actionPerformed(ActionEvent evt){
    // The flag is set before dispose, so it is in place when the dialog closes.
    dialog.settings.setAction(false);
    dialog.dispose();
    return;
  }
}
