/*
 * Opens a files-only chooser for an EditDialog, preselecting the local file named in pathField
 * when that file exists, and on approval writes the chosen file's absolute path into nameField
 * rather than pathField.
 */
package com.ralravel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JFileChooser;

public final class FileChooserActionListener implements ActionListener{
  private EditDialog dialog;

  public FileChooserActionListener(EditDialog dialog){
    this.dialog = dialog;
  }

  public final void actionPerformed(ActionEvent evt){
    JFileChooser fileChooser = new JFileChooser();

    /* preferred file chooser settings */

    fileChooser.setDialogTitle("Choose document");
    fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);

    try{
      // Text starting with http, in any letter case, is treated as a remote location and is not
      // preselected.
      if(dialog.pathField.getText()!=null&&!dialog.pathField.getText().toLowerCase().startsWith("http")){
        File f = new File(dialog.pathField.getText());
        if(f.exists()){
          fileChooser.setSelectedFile(f);
        }else{
          System.out.println("file "+f.getAbsolutePath()+"does not exits");
        }
      }
    }catch(Exception e){
    }
    //return status of file chooser
    int returnVal = fileChooser.showOpenDialog(dialog);
    // Only APPROVE_OPTION is handled, so cancelling or an error leaves nameField unchanged.
    switch(returnVal){
    case JFileChooser.APPROVE_OPTION:
      dialog.nameField.setText((fileChooser.getSelectedFile()).getAbsolutePath());
      break;
    }
  }
}
