package com.ralravel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JOptionPane;

/**
 *
 * <b>Description:</b>
 * The ok button listener checks the dialog input and stores it in the dialog options.
 *
 */
public final class ConvertOkListener implements ActionListener
{
    private FileNameDialog dialog;

    public ConvertOkListener(FileNameDialog theDialog)
    {
        dialog = theDialog;
    }

    public final void actionPerformed(ActionEvent e)
    {
        // The raw text is checked before trimming, so a blank-only path passes here and then fails
        // the exists check.
        if (dialog.pathField.getText().length() == 0)
        {
            JOptionPane.showMessageDialog(dialog, "You must enter an input file", "Input error", JOptionPane.ERROR_MESSAGE);
            return;
        }
        File inputFile = new File(dialog.pathField.getText().trim());
        if (inputFile.exists() == false)
        {
            JOptionPane.showMessageDialog(dialog, "The input file does not exists", "Input error", JOptionPane.ERROR_MESSAGE);
            return;
        }

        // An extension is required only when outputChoice equals systemEditorChoice. A missing dot is added
        // first, so "xs" becomes ".xs" and fails, while "xsd" becomes ".xsd" and passes.
        if (dialog.options.outputChoice == dialog.options.systemEditorChoice)
        {
            String extension = dialog.extensionField.getText().trim();
            if (extension.length() > 0 && extension.indexOf(".") < 0)
                extension = "." + extension;
            if (extension.length() < 4)
            {
                JOptionPane.showMessageDialog(dialog, "Extension must have at least 3 characters", "Input error", JOptionPane.ERROR_MESSAGE);
                return;
            }
        }

        // An output file is required only when outputChoice equals fileOutputChoice.
        if (dialog.options.outputChoice == dialog.options.fileOutputChoice)
        {
            if (dialog.nameField.getText().length() == 0)
            {
                JOptionPane.showMessageDialog(dialog, "You must an ouput file", "Input error", JOptionPane.ERROR_MESSAGE);
                return;
            }
        }

        // Options are filled only after every check passes. outputExtension gets the trimmed text without
        // any added dot.
        dialog.options.inputFile = new File(dialog.pathField.getText().trim());
        dialog.options.outputExtension = dialog.extensionField.getText().trim();
        if (dialog.nameField.getText().length() != 0)
            dialog.options.outputFile = new File(dialog.nameField.getText().trim());
        dialog.options.setAction(true);
        dialog.dispose();
    }
}
