/*
 * Action that shows a schema file as an outline tree. It loads the file through
 * SchemaTreeAction.loadSchema and wraps the result in a ParticleParent to get a DOM Document. If a
 * document results, it adds a fully expanded SchemaOutlineView to the frame's default manager.
 * Files whose names end with xslt20.xsd are refused with an information message instead.
 */
package com.ralravel;

import com.dd.gui.components.Frame;
import com.dd.resources.images.ImageResourceLoader;
import com.dd.xml.sources.XMLSource;

import java.awt.event.ActionEvent;
import java.io.File;
import java.net.URL;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

import org.w3c.dom.Document;

public final class ShowSchemaTreeAction extends AbstractAction
{
	private XMLSource source;
	private File file;

	public ShowSchemaTreeAction(XMLSource source, File file)
	{
		super("Show schema in tree");
		this.source = source;
		this.file = file;
		URL resource = ImageResourceLoader.class.getResource("schematree.png");
		if (resource != null)
		{
			this.putValue(AbstractAction.SMALL_ICON, new ImageIcon(resource));
		}
		this.putValue(AbstractAction.SHORT_DESCRIPTION, "show the selected schema file in tree form, dtd is not suported by this function");
	}
	
	public final void actionPerformed(ActionEvent e)
	{
		// this schema is not shown in the tree outline
		if (this.file.getName().endsWith("xslt20.xsd"))
		{
			JOptionPane.showMessageDialog(Frame.getInstance(), "This schema cannot be loaded in the treeview", "Tree view not loaded", JOptionPane.INFORMATION_MESSAGE);
		}
		else
		{
			ParticleParent item = new ParticleParent(SchemaTreeAction.loadSchema(this.file.getAbsolutePath(), this.source), Frame.getInstance());
			Document document = item.getDocument();
			// When no document is produced, nothing is shown and no message appears.
			if (document != null)
			{
				SchemaOutlineView view = new SchemaOutlineView("Schema Outline", this.file.getAbsolutePath(), document);
				// The view is added at position 4 of the default manager.
				Frame.getInstance().getDefaultManager().addComponentAt(view, 4);
				// Expanding happens after the view is added, so the tree is shown fully open.
				view.expandAll();
			}
		}
	}
}
