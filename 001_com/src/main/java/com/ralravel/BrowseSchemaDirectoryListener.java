package com.ralravel;

import com.ralravel.xmlspear.Preferences;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JFileChooser;

/**
 * Opens a file chooser in the schema directory if it exists.
 * Sets the text input of the textfield and sets the history.
 * 
 */
public final class BrowseSchemaDirectoryListener implements ActionListener
{
   private TextInputPopup dialog;
   
   public BrowseSchemaDirectoryListener(TextInputPopup dialog)
   {
      this.dialog = dialog;
   }
   
   public final void actionPerformed(ActionEvent e)
   {
      JFileChooser chooser = new JFileChooser();
      File file = null;
      chooser.setDialogTitle("Browse default schema directory");
      chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
      if (Preferences.getDirectorySchema() != null)
      {
         //try open the directory it was last at
         file = new File(Preferences.getDirectorySchema());
         // A stored directory that no longer exists is skipped, and the chooser opens in its
         // default directory.
         if (file.exists())
         {
            chooser.setCurrentDirectory(new File(Preferences.getDirectorySchema()));
         }
      }
      // Only an approved choice changes anything. It fills the text field and records the path in
      // the schema file history. Cancel and error leave the field untouched.
      switch (chooser.showOpenDialog(dialog))
      {
         case JFileChooser.CANCEL_OPTION:
            return;
         case JFileChooser.APPROVE_OPTION:
            dialog.textField.setText(chooser.getSelectedFile().getAbsolutePath());
            Preferences.setHistorySchemaFile(chooser.getSelectedFile().getAbsolutePath());
            break;
         case JFileChooser.ERROR_OPTION:
            return;
         default:
            return;
      }
   }
}
