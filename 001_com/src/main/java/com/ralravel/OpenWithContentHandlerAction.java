package com.ralravel;

import com.dd.handler.ContentHandler;

import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.AbstractAction;
import javax.swing.JTree;
import javax.swing.tree.TreePath;

/**
 * Let the user open this selected file with a contenthandler
 */
public final class OpenWithContentHandlerAction extends AbstractAction
{
	private ContentHandler contentHandler;
	private JTree projectTree;

	/**
	 * Constructor creates  contenthandler action
	 *
	 * @param projectTree Tree
	 * @param contentHandler Handler to open file with
	 */
	public OpenWithContentHandlerAction(JTree projectTree, ContentHandler contentHandler)
	{
		// The menu text is the handler's name and the icon is its content icon.
		super(contentHandler.getName());
		this.contentHandler = contentHandler;
		this.projectTree = projectTree;
		putValue(SMALL_ICON, contentHandler.getContentIcon());
	}

	/**
	 * Open file with selected contenthandler
	 */
	public final void actionPerformed(ActionEvent actionevent)
	{
		// Reads the tree selection at click time, not at menu build time. mousePressed selects the
		// clicked node before showing the menu.
		TreePath selectedPath = projectTree.getSelectionPath();
		if (selectedPath == null)
			return;
		File selectedFile = (File) selectedPath.getLastPathComponent();

		if (selectedFile == null)
			return;

		contentHandler.open(selectedFile);
	} 
}
