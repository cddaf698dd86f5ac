/*
 * Stores the selected index of the combo box that fired the event as the dialog data's schema type
 * index.
 */
package com.ralravel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;

/**
 * Stores the selected schema type index in the dialog data.
 */
public final class SchemaTypeComboListener implements ActionListener
{
   private TextInputPopup dialog;
   
   public SchemaTypeComboListener(TextInputPopup dialog)
   {
      this.dialog = dialog;
   }
   
   public final void actionPerformed(ActionEvent e)
   {
      // The cast requires registration on a JComboBox only.
      JComboBox box = (JComboBox) e.getSource();
      dialog.data.schemaTypeIndex = box.getSelectedIndex();
   }
}
