/*
 * Lets the user pick one input file in a file chooser and writes its absolute path into the
 * dialog's pathField, starting the chooser from the path already typed there or else from the
 * stylesheet's folder.
 */
package com.ralravel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JFileChooser;

/**
 * Browses for the input file of the transformer dialog and writes its path into pathField.
 */
final class TransformInputBrowseListener implements ActionListener
{
    private FileNameDialog dialog;

    TransformInputBrowseListener(FileNameDialog theDialog)
    {
        dialog = theDialog;
    }

    public final void actionPerformed(ActionEvent event)
    {
        JFileChooser chooser = new JFileChooser();
        chooser.setDialogTitle("Choose input file");
        chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
        File file = null;
        // A field of only spaces counts as empty, so the chooser then falls back to the
        // stylesheet's folder.
        if (dialog.pathField.getText().trim().length() > 0)
        {
            file = new File(dialog.pathField.getText().trim());
            // A typed path that does not exist leaves the chooser at its default directory.
            if (file.exists())
            {
                chooser.setSelectedFile(file);
            }
        }
        else if (dialog.options.stylesheetFile != null && dialog.options.stylesheetFile.getParentFile() != null)
        {
            chooser.setCurrentDirectory(dialog.options.stylesheetFile.getParentFile());
        }
        // Cancelling or closing the chooser leaves pathField unchanged.
        if (chooser.showOpenDialog(dialog) == JFileChooser.APPROVE_OPTION)
        {
            file = chooser.getSelectedFile();
            dialog.pathField.setText(file.getAbsolutePath());
        }
    }
}
