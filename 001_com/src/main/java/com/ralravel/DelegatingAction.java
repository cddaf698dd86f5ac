/*
 * Swing action that closes the FindReplaceDialog3 it was built with by calling closeDialog,
 * whatever the event.
 */
package com.ralravel;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class DelegatingAction extends AbstractAction{
  private FindReplaceDialog3 dialog;
  DelegatingAction(FindReplaceDialog3 dialog){
    this.dialog = dialog;
  }
  public final void actionPerformed(ActionEvent e){
    dialog.closeDialog();
  }
}
