/*
 * Opens a file chooser for schema files and, when the user approves a file, writes its absolute
 * path into the content dialog's value field. The chooser offers a filter for the xsd, dtd, rng
 * and rnc extensions. When the dialog settings hold a target file, the chooser starts there;
 * JFileChooser uses a file's parent folder when it is given a file.
 */
package com.ralravel;

import com.dd.gui.components.Frame;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JFileChooser;

/**
 * This actionlistener calls the {@link JFileChooser} to display the dialog for open schema file.
 * 
 */
public final class SchemaBrowseListener implements ActionListener {

    private ContentDialog dialog;

    public SchemaBrowseListener(ContentDialog main) {
        this.dialog = main;
    }

    /**
     * {@inheritDoc}
     * 
     * @param arg0 the action event
     */
    public final void actionPerformed(final ActionEvent arg0) {

        JFileChooser fc = new JFileChooser();

        fc.setDialogTitle("Choose schema");
        fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
        // With no target file the chooser keeps its default start directory.
        if (dialog.settings.targetFile != null) {
            fc.setCurrentDirectory(dialog.settings.targetFile);
        }
        ArrayList l = new ArrayList();
        l.add("xsd");
        l.add("dtd");
        l.add("rng");
        l.add("rnc");

        ExtensionFileFilter filter = new com.ralravel.ExtensionFileFilter(l);

        filter.description = "schema (xsd, dtd, rng, rnc)";
        fc.addChoosableFileFilter(filter);

        // Cancel or an error leaves the value field unchanged.
        int result = fc.showOpenDialog(Frame.getInstance());
        switch (result) {
            case JFileChooser.APPROVE_OPTION:

                if (fc.getSelectedFile() != null) {
                    this.dialog.valueField.setText(fc.getSelectedFile().getAbsolutePath());
                }
                break;
            default:
                break;
        }

    }

}
