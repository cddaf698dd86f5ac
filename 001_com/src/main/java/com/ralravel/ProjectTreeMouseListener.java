/*
 * Mouse handling for the project file tree, whose nodes are File objects. A press on a row selects
 * it, and a right-button press then builds and shows a context menu. Folders get one menu; files
 * get another that gathers items from the PlugInManager's content handlers and adapters and from
 * the Frame's selected component. A left double-click opens the selected file with
 * OpenFileAction2, relying on the selection made by the preceding press.
 */
package com.ralravel;

import com.dd.gui.components.Frame;
import com.dd.handler.Adapter;
import com.dd.handler.ContentHandler;
import com.dd.handler.PlugInManager;
import com.dd.resources.images.ImageResourceLoader;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.net.URL;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.tree.TreePath;

/**
 * Class lets you open files if you double click on it. Right click shows a
 * popup menu
 */
final class ProjectTreeMouseListener extends MouseAdapter
{

	private ProjectPanel mainWindow;

	/**
	 * Constructor
	 * 
	 * @param mainWindow Main window (Parent)
	 */
	ProjectTreeMouseListener(ProjectPanel mainWindow)
	{
		this.mainWindow = mainWindow;
	} //constructor

	/**
	 * Enables the right click popup menu
	 * 
	 * @param mouseEvent Click Event information
	 */
	public final void mousePressed(MouseEvent mouseEvent)
	{
		// Null when the press is outside any row, in which case nothing happens.
		TreePath selPath = ((JTree) mouseEvent.getSource()).getPathForLocation(mouseEvent.getX(), mouseEvent.getY());
		JTree treeComponent = (JTree) mouseEvent.getSource();

		if (selPath != null)
		{
			// Selecting on every button means the menu actions and the double-click handler, which
			// read the tree's selection, act on the row under the pointer.
			treeComponent.setSelectionPath(selPath);
			JMenuItem menuItem;
			ReloadAction ra;

			if (mouseEvent.getButton() == MouseEvent.BUTTON3)
			{
				File selectedFile = (File) selPath.getLastPathComponent();
				// A node whose file was removed after the tree was built gets no menu.
				if (!selectedFile.exists()) //the file has been removed already
					return;
				if (selectedFile.isDirectory())
				{
					JPopupMenu menu = null;
					ra = new ReloadAction(treeComponent);
					RenameFileAction rfa = new RenameFileAction(treeComponent);
					menu = new JPopupMenu();
					menu.add(new SetRootAction(mainWindow)); //Set Root
					menu.add(ra); //Reload
					menu.add(new NewFolderAction(treeComponent)); //New Folder
					menu.add(rfa); //Rename File
					// The folder shown in the first row gets no delete entry.
					if (treeComponent.getRowForPath(selPath) != 0)
					{
						menu.add(new DeleteFileAction(treeComponent));
					}
					menu.show((Component) mouseEvent.getSource(), mouseEvent.getX() + 5, mouseEvent.getY());
					return;
				}
				else
				{
					JPopupMenu menu = new JPopupMenu();
					OpenFileAction2 ofm = new OpenFileAction2(null);
					ofm.selectedFile = (File) selectedFile;
					menu.add(ofm);
					// The suffix tests are case-insensitive, so "Order.XSD" gets the generate and
					// schema-tree entries and "data.Xml" gets schema generation.
					if (selectedFile.getName().toLowerCase().endsWith("xsd")) // schema
					{
						GenerateXmlAction gAct = new GenerateXmlAction(selectedFile); //generate xml
						menu.add(gAct);
						ShowSchemaTreeAction sts = new ShowSchemaTreeAction(ProjectPanel.getCurrentXmlSource(), selectedFile);
						menu.add(sts);
					}
					if (selectedFile.getName().toLowerCase().endsWith("xml")) //xml	
					{
						SchemaGeneratorAction sgenAct = new SchemaGeneratorAction(selectedFile);
						menu.add(sgenAct);
					}
					RenameFileAction rfa = new RenameFileAction(treeComponent);
					SystemOpenAction sysO = new SystemOpenAction(treeComponent);
					JMenu openWithMenu = new JMenu("Open with");
					openWithMenu.add(sysO);

					URL ic = ImageResourceLoader.class.getResource("empty16.png");
					if (ic != null)
						openWithMenu.setIcon(new ImageIcon(ic));

					//content handlers
					PlugInManager p = PlugInManager.getInstance();
					// One "Open with" entry is added per registered content handler, after the
					// system-open entry.
					for (int i = 0; i < p.getContentHandlers().size(); i++)
					{
						ContentHandler ch = (ContentHandler) p.getContentHandlers().get(i);
						openWithMenu.add(new OpenWithContentHandlerAction(treeComponent, ch));
					}

					//adapters
					for (int i = 0; i < p.getAdapters().size(); i++)
					{
						Adapter a = (Adapter) p.getAdapters().get(i);
						// Each adapter may return actions for this file, or null. Their NAME and
						// SHORT_DESCRIPTION, when Strings, become the item text and tooltip.
						AbstractAction[] tactions = a.getProjectTreeActions(selectedFile);

						if (tactions != null)
						{
							for (int t = 0; t < tactions.length; t++)
							{
								menuItem = new JMenuItem(tactions[t]);

								if (tactions[t].getValue(Action.NAME) instanceof String)
									menuItem.setText((String) tactions[t].getValue(Action.NAME));

								if (tactions[t].getValue(Action.SHORT_DESCRIPTION) instanceof String)
									menuItem.setToolTipText((String) tactions[t].getValue(Action.SHORT_DESCRIPTION));

								menu.add(menuItem);
							}
						}
					}

					//get actions from selected component
					if (!(Frame.getInstance().getComponentManager() == null)
							&& Frame.getInstance().getComponentManager().getSelectedComponent(1) != null)
					{
						// File actions are added only when a component manager exists and
						// getSelectedComponent(1) returns a component; they are labelled the same
						// way as adapter actions.
						Action[] acts = Frame.getInstance().getComponentManager().getSelectedComponent(1).getMenuActions(selectedFile);

						if (acts != null)
						{
							for (int t = 0; t < acts.length; t++)
							{
								menuItem = new JMenuItem(acts[t]);

								if (acts[t].getValue(Action.NAME) instanceof String)
									menuItem.setText((String) acts[t].getValue(Action.NAME));

								if (acts[t].getValue(Action.SHORT_DESCRIPTION) instanceof String)
									menuItem.setToolTipText((String) acts[t].getValue(Action.SHORT_DESCRIPTION));

								menu.add(menuItem);
							}
						}
					}

					// "Open with", rename and delete come last, after the type-specific, adapter
					// and component items.
					menu.add(openWithMenu);
					menu.add(rfa);
					menu.add(new DeleteFileAction(treeComponent));
					menu.show((Component) mouseEvent.getSource(), mouseEvent.getX() + 5, mouseEvent.getY());
				}
			}
		}
	} //mousePressed()

	/**
	 * Enables double click to open file
	 * 
	 * @param mouseEvent Click Event information
	 */
	public final synchronized void mouseClicked(MouseEvent mouseEvent)
	{
		JTree treeComponent;
		TreePath selPath;
		File selectedFile;

		// Only a left-button click with a click count of exactly 2 passes; a triple click is
		// ignored.
		if (!(mouseEvent.getButton() == MouseEvent.BUTTON1) || !(mouseEvent.getClickCount() == 2))
			return;

		treeComponent = (JTree) mouseEvent.getSource();
		selPath = treeComponent.getSelectionPath();
		if (selPath == null)
			return;

		selectedFile = (File) selPath.getLastPathComponent();

		// Folders are skipped here, so only files are opened.
		if (selectedFile.isDirectory()) //folder
			return;

		// isDirectory is false for a missing path, so a removed file gets past the folder check
		// and ends at this error message.
		if (!selectedFile.exists())
		{
			JOptionPane.showMessageDialog(Frame.getInstance(), "File does not exists anymore", "Open Error", JOptionPane.ERROR_MESSAGE);
			return;
		}

		OpenFileAction2 ofm = new OpenFileAction2(null);
		ofm.selectedFile = (File) selectedFile;
		ofm.openFile();
	} //mouseClicked()

} //ProjectTreeMouseListener
