package com.ralravel;

import com.dd.gui.popup.Popup;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 * The transformer dialog: input file, output action and, depending on the action, the output file
 * or the extension of the temporary file opened in the system editor.
 */
public final class FileNameDialog extends Popup {

    public TransformerSettings options;

    /** input file, created by the caller */
    public JTextField pathField = null;

    /** output file, created by the caller */
    public JTextField nameField = null;

    public JTextField extensionField = new JTextField(5);

    public JLabel extensionLabel = new JLabel("Extension");

    public JLabel nameLabel = new JLabel("Output file");

    public JButton browseButton = new JButton("..");

    /** index of the selected output action */
    public int dialogMode;

    public FileNameDialog(JFrame master, String title, boolean modal,
            TransformerSettings vo) {
        super(master, title, modal);
        this.options = vo;
    }

    /**
     * Shows the extension field only for "open in system editor" and the output file field only
     * for "save to file".
     *
     * @param mode the index of the output action
     */
    public final void updateVisibility(int mode) {
        boolean extension = mode == this.options.systemEditorChoice;
        boolean output = mode == this.options.fileOutputChoice;
        this.extensionLabel.setVisible(extension);
        this.extensionField.setVisible(extension);
        this.nameLabel.setVisible(output);
        if (this.nameField != null) {
            this.nameField.setVisible(output);
        }
        this.browseButton.setVisible(output);
        getContentPane().validate();
        repaint();
    }
}
