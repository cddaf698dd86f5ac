package com.ralravel;

import com.dd.gui.components.Frame;
import com.dd.resources.images.ImageResourceLoader;

import java.awt.event.ActionEvent;
import java.io.File;
import java.net.URL;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JOptionPane;
import javax.swing.JTree;
import javax.swing.tree.TreePath;

/**
 * The actual delete file action.
 */
public final class DeleteFileAction extends AbstractAction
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
    public DeleteFileAction(JTree tree)
    {
        super("Delete");
        this.tree = tree;
        URL url = ImageResourceLoader.class.getResource("delete.gif");
        if (url != null)
        {
            ImageIcon im = new ImageIcon(url);
            putValue(SMALL_ICON, im);
        } // endif; found image
        putValue(SHORT_DESCRIPTION, "Delete file");
    } // end constructor
    
    /**
     * Delete the selected file after confirmation. 
     *
     * @param e the fired event
     */
    public final void actionPerformed(ActionEvent e)
    {
        // Requires a selected tree node whose last path component is a File.
        TreePath treePath = this.tree.getSelectionPath();
        if (treePath == null)
        {
            return;
        }
        File target = (File) treePath.getLastPathComponent();
        // The file may have been removed outside the tree since it was listed; in that case no
        // confirmation is asked.
        if (!target.exists())
        {
            System.out.println("File to delete does not exist anymore" + target.getAbsolutePath());
            // notify the user
            JOptionPane.showMessageDialog(Frame.getInstance(), "File does not exists anymore", "Delete Error",
                    JOptionPane.ERROR_MESSAGE);
            return;
        } // endif; not exits
        // delete
        Object[] options =
        {
                "Yes", "No" };
        int choice = 0;
        choice = JOptionPane
                .showOptionDialog(Frame.getInstance(), "Really delete this file " + target.getAbsolutePath(),
                        "Confirm delete", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null,
                        options, options[0]);
        // Only 0, the "Yes" entry, deletes; No, Escape and the close box cancel.
        if (choice != 0)
        {
            // canceled  by user
        } // end if; canceled
        else
        {
            // The row is taken before the node is removed, so the selection can move to whatever
            // then occupies that row.
            int row = this.tree.getRowForPath(treePath);
            boolean deleted = false;
            // File.delete removes a directory only when it is empty; otherwise it returns false
            // and the error is shown.
            deleted = target.delete();
            if (!deleted)
            {
                System.out.println("File could not be deleted " + target.getAbsolutePath());
                // notify the user
                JOptionPane.showMessageDialog(Frame.getInstance(), "Delete failed", "Delete Error",
                        JOptionPane.ERROR_MESSAGE);
                return;
            } // endif; not deleted
            FileSystemTreeModel model = (FileSystemTreeModel) this.tree.getModel();
            // The tree is told about the removal only after the file is really gone, so a failed
            // delete leaves the tree unchanged.
            model.fireNodeRemoved(this.tree, this.tree.getSelectionPath());
            this.tree.setSelectionRow(row);
        } // end else; confirmed
    } // end actionPerformed( ActionEvent event );
} // end class DeleteFileAction
