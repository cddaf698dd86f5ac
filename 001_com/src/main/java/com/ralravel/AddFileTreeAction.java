/*
 * Lets the user pick a directory in a directories-only chooser and, on approval, adds a "Project
 * Explorer" panel rooted at it to the main frame's default manager at position 4 and stores its
 * absolute path in the preferences. Cancel or any other dialog result leaves the selection null,
 * so nothing is added.
 */
package com.ralravel;

import com.dd.gui.components.Frame;
import com.dd.resources.images.ImageResourceLoader;
import com.ralravel.xmlspear.Preferences;

import java.awt.event.ActionEvent;
import java.io.File;
import java.net.URL;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JFileChooser;

/**Action to add a new file tree component view.*/

public final class AddFileTreeAction extends AbstractAction {
	/**
	 * Result of the last dialog, kept between invocations; null after cancel or an unexpected
	 * return value.
	 */
	private File selectedDirectory;
	
	public AddFileTreeAction() {
		super("Add File Tree");
	    // The icon is optional: if the resource is missing, the action shows only its text.
	    URL icon16url =ImageResourceLoader.class.getResource("open_filetree.png");
		if (icon16url != null) {
		  this.putValue(SMALL_ICON, new ImageIcon(icon16url));
		}
		this.putValue(SHORT_DESCRIPTION,"Show a new file tree");
	}
	
	public final void actionPerformed(final ActionEvent event) {
		JFileChooser fc=new JFileChooser();
		fc.setDialogTitle("Choose top directory for the file tree");
		fc.setApproveButtonText("Choose");
		fc.setApproveButtonToolTipText("Select the directory as root for the new to show file tree");
		fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		int returnVal=JFileChooser.CANCEL_OPTION;
		returnVal=fc.showOpenDialog(Frame.getInstance());
		switch (returnVal) {
			case JFileChooser.APPROVE_OPTION:
				selectedDirectory=fc.getSelectedFile();
			break; 
			case JFileChooser.CANCEL_OPTION :
				selectedDirectory=null;
			break;
			default : {
				selectedDirectory=null; //Some weird event...
			} 
		} 
		if (selectedDirectory!=null) {
			ProjectPanel explorerComp=new ProjectPanel("Project Explorer",selectedDirectory);
			Frame.getInstance().getDefaultManager().addComponentAt(explorerComp,4);
			Preferences.addDirectoryProject(selectedDirectory.getAbsolutePath());
		}
		return;
	}
}
