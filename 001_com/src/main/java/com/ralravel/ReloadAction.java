/*
 * Swing action that refreshes the file-tree node under the current selection. It asks the
 * FileSystemTreeModel for the nearest visible ancestor of the selection and refreshes the File at
 * that path. When that ancestor differs from the selection, it restores and expands the selection
 * and tells the user which directory was reloaded.
 */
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
 * Action to reload an element in the file tree.
 * */
public final class ReloadAction extends AbstractAction
{
    private JTree tree;

    public ReloadAction( final JTree tree )
    {
        super( "Reload" );
        this.tree = tree;

        // set small icon
        URL url = ImageResourceLoader.class.getResource( "refresh.gif" );

        if( url != null )
        {
            this.putValue( AbstractAction.SMALL_ICON, new ImageIcon( url ) );
        }
    }

    public final void actionPerformed( final ActionEvent event )
    {
        JTree tree = this.tree;
        TreePath selectionPath = tree.getSelectionPath();
        // With nothing selected there is no node to refresh, so the action does nothing.
        if( selectionPath == null )
        {
            return;
        }
        FileSystemTreeModel model = (FileSystemTreeModel) tree.getModel();
        // The refresh starts at the nearest visible ancestor that findVisibleParent returns.
        TreePath pathFound = model.findVisibleParent( tree, tree.getSelectionPath() );
        // The model's path components are File objects, so the last one is cast and refreshed.
        model.refresh( (File) pathFound.getLastPathComponent() );

        // Different paths mean the refresh began at an ancestor; the original selection is
        // scrolled into view, reselected and expanded, and a dialog shows the absolute path of the
        // directory that was actually reloaded.
        if( !selectionPath.equals( pathFound ) )
        {
            tree.scrollPathToVisible( selectionPath );
            tree.setSelectionPath( selectionPath );
            tree.expandPath( selectionPath );
            JOptionPane.showMessageDialog( Frame.getInstance(),
                                           "Underlying File Model has changed; reloaded at "
                                                           + ( (File) pathFound.getLastPathComponent() )
                                           .getAbsolutePath(), "Update alert", JOptionPane.INFORMATION_MESSAGE );
        }
    }
}
