/*
 * File chooser whose getSelectedFile, in save dialogs, appends the current filter's label as an
 * extension when the chosen name lacks one. It can also ask before returning a file that already
 * exists.
 */
package com.ralravel;

import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileFilter;

public final class OverwriteFileChooser extends JFileChooser {

    /**
     * Works together with saving: the overwrite prompt appears only when both are true.
     */
    public boolean confirmOverwrite = false;

    /**
     * Package-private flag that callers set; while it is false, no overwrite prompt is shown.
     */
    boolean saving = false;

    public final File getSelectedFile() {

        File file, superFile;

        // With no selection, null is returned before any extension or overwrite handling.
        if ((superFile = super.getSelectedFile()) == null) return superFile;

        FileFilter filter;

        Object labelSource;

        if (getDialogType() == JFileChooser.SAVE_DIALOG) {

            if ((filter = getFileFilter()) instanceof LabelSource) {

                String extension, path, name;

                int index;

                labelSource = filter;

                extension = ((LabelSource) labelSource).getLabel();

                path = (file = superFile).getPath();

                // A name lacks an extension when its last dot is missing, first or last. For
                // example, report with label xml becomes report.xml, while report.txt is kept.
                if (((index = (name = file.getName()).lastIndexOf('.')) <= 0)||(index >= (name.length() - 1))) {

                    path = path + "." + extension;

                }

                file = new File(path);

                superFile = file;

            }

        }

        File doubleCheckedOverwriteFile = superFile;

        if ((confirmOverwrite) && (saving)) {

            // The prompt is shown on each call while both flags are set and the file exists.
            // Cancel or closing the prompt returns null.
            if (superFile.exists()) {

                int option;

                if ((option = JOptionPane.showConfirmDialog(null, doubleCheckedOverwriteFile.getName() + " exists. Overwrite?", "Save Over Existing File", JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE)) == JOptionPane.OK_OPTION) {

                    superFile = doubleCheckedOverwriteFile;

                } else { // no

                    return null;

                }

            }

        }

        return superFile;

    }

}
