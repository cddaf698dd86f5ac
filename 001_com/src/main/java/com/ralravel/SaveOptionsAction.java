/*
 * Opens the advanced save options dialog for one XMLSource. The constructor fills the shared
 * SourceSettings from the source: the encoding list, the preselected encoding, the BOM flag and
 * the line ending. The EncodingPopup shows that same settings object when the action fires.
 */
package com.ralravel;

import com.dd.gui.components.Frame;
import com.dd.resources.images.ImageResourceLoader;
import com.dd.xml.sources.XMLSource;

import java.awt.event.ActionEvent;
import java.net.URL;
import java.util.ArrayList;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;

public final class SaveOptionsAction extends AbstractAction 
{
	public SourceSettings options = new SourceSettings();

	public SaveOptionsAction( XMLSource source ) 
	{
		super("Options..");
		URL imageLoc = ImageResourceLoader.class.getResource("option.png");
		if (imageLoc != null) 
		{
			putValue(Action.SMALL_ICON, new ImageIcon(imageLoc));
		}
		putValue(Action.SHORT_DESCRIPTION, "Advanced save options");
		
		this.initEncodings(source);
	}

	public final void actionPerformed(ActionEvent evt) 
	{
		encodingDialog.showDialog(); 
	}

	/**
	 * Field initializers run in declaration order before the constructor body, so options already
	 * exists when this popup receives it. It stays unfilled until initEncodings runs.
	 */
	private EncodingPopup encodingDialog = new EncodingPopup(Frame.getInstance(), "File Encoding", true, options);

	private void initEncodings( XMLSource source ) 
	{
		ArrayList items = new ArrayList();
		String encoding;

		// Entry 0 stands for the system default. The search loops below start at index 1, so index
		// 0 is chosen only by the equality check against file.encoding.
		items.add("System default ("+System.getProperty("file.encoding")+")");

		// Always add these default encodings
		items.add("UTF-8");

		// Adding Binary Property List here
		if (System.getProperty("mrj.version") != null) 
		items.add("Binary Proprty List");

		items.add("UTF-16");
		items.add("UTF-16BE");
		items.add("UTF-16LE");
		items.add("ISO-8859-1");
		items.add("ISO-8859-2");
		items.add("ISO-8859-3");
		items.add("ISO-8859-4");
		items.add("ISO-8859-5");
		items.add("ISO-8859-6");
		items.add("ISO-8859-7");
		items.add("ISO-8859-8");
		items.add("ISO-8859-9");
		items.add("US-ASCII");

		options.items = items;

		if (source.isFile()) 
		{
			encoding = source.getFileEncoding();
	
			if (source.isBinaryPist()) 
			{
				// Adding Binary Property List here
				encoding = "Binary Proprty List";
			}
			if (source.isFileBOM()) 
			{
				options.writeHeader = true;
			} 
			else 
			{
				options.writeHeader = false;
			}
			// outputPath receives the source's line-ending string, not a file path.
			options.outputPath = source.getEndOfLineString();
		} 
		else 
		{
			encoding = source.getCurrentXMLEncoding();
			// A non-file source without a declared encoding defaults to UTF-8 and the platform
			// line separator.
			if (encoding == null)
					encoding = "UTF-8";
			options.writeHeader = false;
			options.outputPath = System.getProperty("line.separator");
		}

		options.encoding = encoding;
		options.source = source;

		if (encoding != null) 
		{
			// For example, "utf-16le" matches "UTF-16LE" case-insensitively and selects its index,
			// which shifts by one when the Binary Proprty List entry was added. An unlisted
			// encoding such as "Shift_JIS" is appended and selected as the last item.
			if (!encoding.equalsIgnoreCase(System.getProperty("file.encoding"))) 
			{
				boolean found = false;

				for (int i = 1; i < items.size(); i++) 
				{
					if (encoding.equalsIgnoreCase((String) items.get(i))) 
					{
						options.selectedIndex = i;
						found = true;
						break;
					}
				}

				if (found == false) 
				{
					items.add(encoding);
					options.selectedIndex = items.size() - 1;
				}
			} 
			else 
			{
				options.selectedIndex = 0;
			}
		}

		// Find encoding information in the actual XML header.
		if (source.isFile()) 
		{
			String xmlEncoding = source.getCurrentXMLEncoding();

			// The encoding declared in the XML header is also offered, appended if absent, without
			// changing the selection.
			if ((xmlEncoding != null) && (!xmlEncoding.equalsIgnoreCase(System.getProperty("file.encoding")))) 
			{
				boolean found = false;

				for (int i = 1; i < items.size(); i++) 
				{
					if (xmlEncoding.equalsIgnoreCase((String) items.get(i))) 
					{
						found = true;
						break;
					}
				}

				if (found == false) 
				{
					items.add(xmlEncoding);
				}
			}
		}
	}

}
