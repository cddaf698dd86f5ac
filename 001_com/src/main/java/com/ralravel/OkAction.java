/*
 * Handles the Ok button of the location dialog. An empty entry is refused. An http or https
 * location is stored as typed. Any other entry is resolved to a file that must exist and be
 * readable, and its absolute path is stored. On success the action is marked true and the dialog
 * is closed; on any failure a message is shown and the dialog stays open.
 */
package com.ralravel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.net.URI;

import javax.swing.JOptionPane;

import org.apache.xerces.impl.XMLEntityManager;

/**
 * Ok button of the no-namespace location dialog: checks the location and stores it in
 * config.description.
 */
final class OkAction implements ActionListener {
  private InputPopup2 dialog;

  OkAction(InputPopup2 dialog) {
    this.dialog = dialog;
  }

  public final void actionPerformed(ActionEvent evt) {
    String location = dialog.inputField.getText().trim();
    if (location.length() == 0) {
      JOptionPane.showMessageDialog(dialog,
          "Please give a file or http location", "Input error",
          JOptionPane.ERROR_MESSAGE);
      return;
    }

    if (location.toLowerCase().startsWith("http:") || location.toLowerCase().startsWith("https:")) {
      dialog.config.description = location;
      dialog.config.setAction(true);
      dialog.dispose();
      return;
    }

    try {
      // A relative location is taken relative to the document's base URI.
      String uri = location;
      if (!location.toLowerCase().startsWith("file:")) {
        uri = XMLEntityManager.expandSystemId(location, dialog.config.path, false);
      }
      File file;
      // A file URI goes through URI so that escapes such as %20 are decoded. A non-file result is
      // used as a plain path, and a null result falls back to the raw input.
      if (uri != null && uri.toLowerCase().startsWith("file:")) {
        file = new File(new URI(uri));
      } else if (uri != null) {
        file = new File(uri);
      } else {
        file = new File(location);
      }

      if (!file.exists() || !file.canRead()) {
        JOptionPane.showMessageDialog(dialog,
            "Specfy an existing file", "File Path Error",
            JOptionPane.ERROR_MESSAGE);
        return;
      }
      dialog.config.description = file.getAbsolutePath();
      dialog.config.setAction(true);
      dialog.dispose();
    } catch (Exception e) {
      JOptionPane.showMessageDialog(dialog,
          e.toString(), "File syntax error",
          JOptionPane.ERROR_MESSAGE);
    }
  }
}
