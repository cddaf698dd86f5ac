package com.ralravel;

import com.dd.resources.images.ImageResourceLoader;

import java.awt.event.ActionEvent;
import java.io.File;
import java.net.URL;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JTree;

/**Reloads the file tree from its root.*/

public final class ReloadTreeAction extends AbstractAction {
	private ProjectPanel explorer;
	
	public ReloadTreeAction(ProjectPanel explorerComp) {
		super("Reload");
		this.explorer=explorerComp;
	    URL icon16url =ImageResourceLoader.class.getResource("refresh.gif");
		if (icon16url != null) {
		  this.putValue(SMALL_ICON, new ImageIcon(icon16url));
		}
		this.putValue(SHORT_DESCRIPTION,"Refresh the tree");
	}
	
	public final void actionPerformed(final ActionEvent event) 
	{
		JTree tree=explorer.getFileTree();
		FileSystemTreeModel model=(FileSystemTreeModel)tree.getModel();
		// Assumes the tree model is a FileSystemTreeModel with a File root; reloading from the root
		// refreshes the whole tree.
		model.reload((File)model.getRoot());
		return;
	}
}
