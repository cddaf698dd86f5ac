/*
 * OK handler of a rename dialog. It builds a file in the input file's directory from the typed
 * name. If no such file exists, it stores that file as the output file, marks the action accepted
 * and closes the dialog.
 */
package com.ralravel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

public final class RenameFileListener implements ActionListener {
    
    private ConnectionDialog dialog = null;
    
    public RenameFileListener(ConnectionDialog dialog) {
        super();
        this.dialog = dialog;
    }
    
    /** Called when the button is pressed */
    @Override
    public final void actionPerformed(ActionEvent e) {
        File newFile = new File(dialog.settings.inputFile.getParentFile(), 
            dialog.nameField.getText()); 
        if (!newFile.exists()) {
            dialog.settings.outputFile = newFile;
            dialog.settings.setAction(true);
            dialog.dispose();
            return;
        }
        // An existing name keeps the dialog open so the user can type another.
        JOptionPane.showMessageDialog(new JFrame(), "Please choose another name", 
            "file already exists", JOptionPane.ERROR_MESSAGE);
    }
}
