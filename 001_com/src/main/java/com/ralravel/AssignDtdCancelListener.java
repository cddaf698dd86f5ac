/*
 * Cancel handler for an AssignDtdDialog: it calls setAction(false) on the dialog's popupData
 * before disposing the dialog.
 */
package com.ralravel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class AssignDtdCancelListener implements ActionListener{
  private AssignDtdDialog dialog;
  AssignDtdCancelListener(AssignDtdDialog dialog){
    this.dialog = dialog;
  }
  public final void actionPerformed(ActionEvent evt){
    // The action flag is cleared before dispose, so whatever reads popupData after the dialog
    // closes sees the cancel.
    dialog.popupData.setAction(false);
    dialog.dispose();
  }
}
