package com.ralravel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JOptionPane;

/**
 * This listener tries to get the schema file and sets the return value to 'true' if the file exists.
 * 
 */
public final class SchemaOkListener2 implements ActionListener {

    private ContentDialog dialog;

    public SchemaOkListener2(ContentDialog main) {
        this.dialog = main;
    }

    /**
     * {@inheritDoc}
     * 
     * @param arg0 the action event
     */
    public final void actionPerformed(final ActionEvent arg0) {
        // The length check uses the untrimmed text. Whitespace-only input passes it and goes on to
        // the existence check.
        if (dialog.valueField.getText().length() == 0) {
            JOptionPane.showMessageDialog(dialog, "You must specify a schema file", "Input error",
                JOptionPane.ERROR_MESSAGE);

            return;
        }

        File file = new File(dialog.valueField.getText().trim());

        // Only an existing path (a directory counts) sets the file and action true and closes the
        // dialog. Otherwise the dialog stays open.
        if (file.exists()) {
            dialog.settings.file = new File(dialog.valueField.getText().trim());
            dialog.settings.setAction(true);
            dialog.dispose();
        } else {
            JOptionPane.showMessageDialog(dialog, "The file does not exists", "Input error",
                JOptionPane.ERROR_MESSAGE);
        }

    }

}
