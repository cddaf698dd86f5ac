package com.ralravel;

import com.dd.gui.components.Frame;
import com.dd.resources.images.ImageResourceLoader;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.io.File;
import java.net.URL;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.WindowConstants;
import javax.swing.tree.TreePath;

/**
 * Perform the new Folder creation.
 */
public final class NewFolderAction extends AbstractAction
{
    //#################################################
    //                                         variables  
    //#################################################

    /**
     * The tree.
     */
    private JTree tree;

    //#################################################
    //                                           methods
    //#################################################

    /**
     * CTor.
     *
     * @param tree the tree
     */
    public NewFolderAction(JTree tree)
    {
        super("New folder");
        this.tree = tree;
        URL url = ImageResourceLoader.class.getResource("new_folder.png");
        if (url != null)
        {
            ImageIcon im = new ImageIcon(url);
            putValue(SMALL_ICON, im);
        } // endif; found image		
    } // end constructor
    
    /**
     * Ask for the folder name and create the new folder.
     *
     * @param e the fired event
     */
    public final void actionPerformed(ActionEvent e)
    {
        // The selected tree node's last path component is a File; with no selection the path is
        // null and nothing is done.
        TreePath treePath = tree.getSelectionPath();
        if (treePath == null)
        {
            return;
        } // endif; nothing selected
        File parent = (File) treePath.getLastPathComponent();
        FileSelectionPopup folderInfo = new FileSelectionPopup();
        folderInfo.outputFile = parent;
        InputPopup dlg = new InputPopup(Frame.getInstance(), "New Foder", true, folderInfo);
        JPanel panel = new JPanel();
        panel.setPreferredSize(new Dimension(380, 100));
        dlg.textField = new JTextField();
        // The text field gets four fifths of the 380-pixel panel width: 380 / 5 * 4 = 304.
        dlg.textField.setPreferredSize(new Dimension(panel.getPreferredSize().width / 5 * 4, 25));
        dlg.textField.setText("");
        panel.add(dlg.textField);
        dlg.setCenter(panel);
        dlg.addOkActionListener(new NewFolderOkAction(dlg));
        dlg.addCancelActionListener(new InputPopupCancelListener(dlg));
        dlg.center();
        dlg.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        dlg.getRootPane().setDefaultButton(dlg.btOk);
        dlg.setVisible(true);

        // popupData is read only after the modal dialog has closed, so it holds the user's answer.
        FileSelectionPopup result = (FileSelectionPopup) dlg.popupData;
        if (result.isActionOk())
        {
            File f = result.inputFile;
            boolean created = false;
            // mkdir creates one level only and returns false if the folder already exists or its
            // parent is missing; both cases lead to the error message.
            created = f.mkdir();
            if (!created)
            {
                System.out.println("Folder creation failed " + f.getAbsolutePath());
                // notify the user
                JOptionPane.showMessageDialog(Frame.getInstance(), "New Folder could not be created", "New Folder",
                        JOptionPane.ERROR_MESSAGE);
            } // endif; creation failed
            else
            {
                FileSystemTreeModel model = (FileSystemTreeModel) this.tree.getModel();
                treePath = this.tree.getSelectionPath();
                treePath = model.findVisibleParent(this.tree, treePath);
                parent = (File) treePath.getLastPathComponent();
                // The refresh has to come before getPathFromRoot, so that the model already
                // contains the new folder when its path is built.
                model.refresh(parent);
                treePath = new TreePath(model.getPathFromRoot(f));
                this.tree.scrollPathToVisible(treePath);
                this.tree.setSelectionPath(treePath);
                this.tree.expandPath(treePath);
            } // end else; creation ok
        } // endif; popup data is ok
    } // end actionPerformed( ActionEvent event );	
} // end class NewFolderAction
