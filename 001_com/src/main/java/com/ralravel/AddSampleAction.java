/*
 * Lets the user pick one XML sample file in a file chooser and appends it to the file list behind
 * a table. The constructor sets the label and description, and adds an icon only when the image
 * resource is found. Each run opens the chooser in a folder taken from the last approved file, or
 * else from the last listed file. It then adds the approved file to the model's list and fires a
 * full data change so the table redraws.
 */
package com.ralravel;

import com.dd.gui.components.Frame;
import com.dd.resources.images.ImageResourceLoader;

import java.awt.event.ActionEvent;
import java.io.File;
import java.net.URL;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JFileChooser;
import javax.swing.JTable;

public final class AddSampleAction extends AbstractAction {

    /**
     * The model of this table is cast to FileTableModel on every run, so it must be one.
     */
    private JTable table;
    /**
     * Remembers the last approved file. Once it is set, it alone picks the start folder, and if
     * that folder no longer exists the chooser keeps its default rather than falling back to the
     * table.
     */
    private File lastFile = null;

    public AddSampleAction(JTable table) {

        super("Add xml sample");
        this.table = table;

        URL url = ImageResourceLoader.class.getResource("list-add.png");

        if (url != null) {
            putValue(SMALL_ICON, new ImageIcon(url));
        }

        putValue(SHORT_DESCRIPTION, "Add xml sample");
    }

    @Override
    public void actionPerformed(ActionEvent e) {

        JFileChooser fileChooser = new JFileChooser();

        fileChooser.setDialogTitle("Add another xml sample file");
        fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);

        fileChooser.addChoosableFileFilter(new XmlFileFilter());

        // start in the folder of the last chosen or last listed file
        if (this.lastFile != null) {
            File file = new File(this.lastFile.getParent());

            if (file.exists()) {
                fileChooser.setCurrentDirectory(file);
            }
        } else {
            if (table.getRowCount() > 0) {
                FileTableModel model = ((FileTableModel) table.getModel());
                // With 3 rows this takes the parent folder of files.get(2), the last entry in the
                // list.
                File file = ((File) model.files.get(model.getRowCount() - 1)).
                        getParentFile();

                if (file.exists()) {
                    fileChooser.setCurrentDirectory(file);
                }
            }
        }

        // Modal: the call blocks until the user approves, cancels or an error closes the dialog.
        int result = fileChooser.showOpenDialog(Frame.getInstance());

        switch (result) {
            case JFileChooser.APPROVE_OPTION:

                if (fileChooser.getSelectedFile() != null) {
                    lastFile = fileChooser.getSelectedFile();

                    FileTableModel model = ((FileTableModel) table.getModel());
                    model.files.add(fileChooser.getSelectedFile());

                    // The list was changed directly rather than through a model method, so the
                    // table is told here that all rows may have changed.
                    model.fireTableDataChanged();
                }

                break;

            case JFileChooser.CANCEL_OPTION:
                break;

            case JFileChooser.ERROR_OPTION:
                break;
        }
    }
}
