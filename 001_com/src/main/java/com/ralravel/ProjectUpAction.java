/*
 * "Go up" action for the project browser that moves the file tree's root to the root's parent
 * directory. It updates both the tree model and the panel, and moves the stored directory-project
 * preference from the old path to the new one.
 */
package com.ralravel;

import com.dd.resources.images.ImageResourceLoader;
import com.ralravel.xmlspear.Preferences;

import java.awt.event.ActionEvent;
import java.io.File;
import java.net.URL;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JTree;

public final class ProjectUpAction extends AbstractAction
{
	private JTree tree;
	private ProjectPanel browser;

	public ProjectUpAction(ProjectPanel browser)
	{
		super("Go up");
		this.browser = browser;

		URL resource = ImageResourceLoader.class.getResource("move_up.png");
		if (resource != null)
			this.putValue(AbstractAction.SMALL_ICON, new ImageIcon(resource));
		this.putValue(AbstractAction.SHORT_DESCRIPTION, "Go up");
	}

	public final void actionPerformed(ActionEvent e)
	{
		// The tree is fetched again on each use, so a tree the panel has replaced is still the one
		// acted on.
		tree = browser.getFileTree();
		FileSystemTreeModel model = (FileSystemTreeModel) tree.getModel();
		File root = (File) model.getRoot();
		File parentFile = root.getParentFile();
		// At a filesystem root the parent is null and nothing changes. For example, root
		// /home/user/project moves to /home/user.
		if (parentFile != null)
		{
			// The old path is removed before the new one is added, so only the current root stays
			// recorded.
			Preferences.removeDirectoryProject(root.getAbsolutePath());
			model.setRootFile(parentFile);
			browser.setRootFile(parentFile);
			Preferences.addDirectoryProject(parentFile.getAbsolutePath());
		}
	}

}
