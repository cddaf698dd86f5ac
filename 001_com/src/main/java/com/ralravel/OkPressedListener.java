/*
 * OK handler that prints a line to standard output and disposes the dialog passed in; it stores no
 * result on the dialog.
 */
package com.ralravel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public final class OkPressedListener implements ActionListener{
  private OkCancelDialog dialog;

  public OkPressedListener(OkCancelDialog popupVO){
    dialog = popupVO;
  }

  public final void actionPerformed(ActionEvent e){
    System.out.println("Ok pressed");
    dialog.dispose();
  }
}
