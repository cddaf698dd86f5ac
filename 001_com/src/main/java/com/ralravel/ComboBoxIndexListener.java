/*
 * Copies the selected index of whichever combo box fired the event into the schema value object
 * held by the dialog given at construction.
 */
package com.ralravel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;

public final class ComboBoxIndexListener implements ActionListener{

  private OkCancelDialog dlg;

  public ComboBoxIndexListener(OkCancelDialog dlg){
    this.dlg = dlg;
  }

  public final void actionPerformed(ActionEvent e){
    JComboBox cb = (JComboBox)e.getSource();
    com.ralravel.SchemaPopupVO vo = dlg.schema;
    // getSelectedIndex returns -1 when nothing is selected, and that value is stored as is.
    vo.selectedSchemaType = cb.getSelectedIndex();
  }
}
