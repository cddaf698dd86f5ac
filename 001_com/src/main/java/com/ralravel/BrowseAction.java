/*
 * Lets the user pick one file. The chooser starts at the file named in the dialog's second field
 * when that is an existing local file, and an approved choice's absolute path replaces the first
 * field's text.
 */
package com.ralravel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JFileChooser;

/**
 * Browse button of the no-namespace location dialog: puts the chosen file into the path field.
 */
final class BrowseAction implements ActionListener {
  private InputPopup2 dialog;

  BrowseAction(InputPopup2 dialog) {
    this.dialog = dialog;
  }

  public final void actionPerformed(ActionEvent evt) {
    JFileChooser fileChooser = new JFileChooser();
    fileChooser.setDialogTitle("Choose document");
    fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);

    try {
      String base = dialog.secondInputField.getText();
      // Locations starting with http in any letter case are never preselected, and any exception
      // here only leaves the chooser without a starting file.
      if (base != null && !base.toLowerCase().startsWith("http")) {
        File f = new File(base);
        if (f.exists()) {
          fileChooser.setSelectedFile(f);
        }
      }
    } catch (Exception e) {
    }

    if (fileChooser.showOpenDialog(dialog) == JFileChooser.APPROVE_OPTION) {
      dialog.inputField.setText(fileChooser.getSelectedFile().getAbsolutePath());
    }
  }
}
