/*
 * Apply handler for the indent settings popup. It checks and parses the line width field and then
 * the indent field, copies both values and the indent mode into the shared settings, marks the
 * action accepted and closes the dialog. Any invalid field shows an error and returns with the
 * dialog still open.
 */
package com.ralravel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

public final class LineWidthApplyListener implements ActionListener {

  private IndentSettingsPopup dialog;

  public LineWidthApplyListener(IndentSettingsPopup indentSettingsPopup) {
    this.dialog = indentSettingsPopup;
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    int width;

    // The empty check uses untrimmed text, so a field of only spaces passes it and then fails
    // parsing with the "must be a number" message. Zero and negative values are accepted.
    if (dialog.indentField.getText().length() == 0) {
      JOptionPane.showMessageDialog(dialog, "You must enter a line width",
              "Input error",
              JOptionPane.ERROR_MESSAGE);
      return;
    }
    try {
      width = Integer.parseInt(dialog.indentField.getText().trim());
    } catch (NumberFormatException f) {
      JOptionPane.showMessageDialog(dialog, "line width must be a number",
              "Input error",
              JOptionPane.ERROR_MESSAGE);
      return;
    }

    // The width is stored before the indent field is checked. With width 80 and indent "abc",
    // maxLineLength becomes 80 even though the apply then stops with an error.
    dialog.settings.maxLineLength = width;

    int tab;

    if (dialog.tabField.getText().length() == 0) {
      JOptionPane.showMessageDialog(dialog, "You must enter an indent",
              "Input error",
              JOptionPane.ERROR_MESSAGE);
      return;
    }
    try {
      tab = Integer.parseInt(dialog.tabField.getText().trim());
    } catch (NumberFormatException f) {
      JOptionPane.showMessageDialog(dialog, "indent must be a number",
              "Input error",
              JOptionPane.ERROR_MESSAGE);
      return;
    }

    dialog.settings.indentSize = tab;

    // 1 indents with tabs, 0 with spaces
    if (dialog.tabsButton.isSelected()) {
      dialog.settings.indentMode = 1;
    } else {
      dialog.settings.indentMode = 0;
    }

    // Reached only after both values parse; DialogCancelListener sets false instead.
    dialog.settings.setAction(true);
    dialog.dispose();

  }

}
