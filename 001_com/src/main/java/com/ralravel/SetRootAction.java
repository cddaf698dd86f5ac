/*
 * Makes the folder selected in the project panel's file tree the tree's new root. The directory
 * project registered in Preferences is swapped from the old root to the new one, and both the
 * FileSystemTreeModel and the owning panel receive the new root.
 */
package com.ralravel;

import com.dd.resources.images.ImageResourceLoader;
import com.ralravel.xmlspear.Preferences;

import java.awt.event.ActionEvent;
import java.io.File;
import java.net.URL;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JTree;
import javax.swing.tree.TreePath;

/**
 * Change root of the file tree
 */
public final class SetRootAction extends AbstractAction {
    private JTree tree;
    private ProjectPanel treeOwner;

    public SetRootAction(ProjectPanel owner) {
        super("Set as root");
        treeOwner = owner;
        URL imgUrl = ImageResourceLoader.class.getResource("empty16.png");
        if (imgUrl != null) {
            putValue(Action.SMALL_ICON, new ImageIcon(imgUrl));
        }
        putValue(Action.SHORT_DESCRIPTION, "Set this folder as the root of this tree");
    }

    @Override
	public final void actionPerformed(ActionEvent e) {
        // The tree is fetched on every call, so the panel's current tree is always used.
        tree = treeOwner.getFileTree();
        TreePath path = tree.getSelectionPath();
        // With no selection nothing changes, including Preferences.
        if (path == null) {
            return;
        }
        // The last path component is cast to File, so the model's nodes must be File objects.
        File newRoot = (File)path.getLastPathComponent();
        FileSystemTreeModel model = (FileSystemTreeModel)tree.getModel();
        File oldRoot = (File)model.getRoot();
        // remove it as directory project
        Preferences.removeDirectoryProject(oldRoot.getAbsolutePath());
        model.setRootFile(newRoot);
        treeOwner.setRootFile(newRoot);
        // add to prefs
        Preferences.addDirectoryProject(newRoot.getAbsolutePath());
    }
}
