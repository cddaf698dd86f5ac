/*
 * Opens a save chooser limited to files, preset to the path in the dialog's nameField, and on
 * approval writes the chosen absolute path back into that field.
 */
package com.ralravel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JFileChooser;

/**
 * Browses for the output file of the transformer dialog and writes its path into nameField.
 */
final class SaveFileActionListener implements ActionListener
{
    private FileNameDialog dialog;

    SaveFileActionListener(FileNameDialog theDialog)
    {
        dialog = theDialog;
    }

    public final void actionPerformed(ActionEvent event)
    {
        JFileChooser chooser = new JFileChooser();
        chooser.setDialogTitle("Choose output file");
        chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
        // Blank or whitespace-only text leaves the chooser at its default location; otherwise the
        // trimmed text preselects the file.
        if (dialog.nameField.getText().trim().length() > 0)
        {
            chooser.setSelectedFile(new File(dialog.nameField.getText().trim()));
        }
        if (chooser.showSaveDialog(dialog) == JFileChooser.APPROVE_OPTION)
        {
            dialog.nameField.setText(chooser.getSelectedFile().getAbsolutePath());
        }
    }
}
