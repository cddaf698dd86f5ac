/*
 * Reload button action: its handler passes each event on to onSelect of the BrowserFrame given at
 * construction and ignores the event itself.
 */
package com.ralravel;

import com.dd.resources.images.ImageResourceLoader;

import java.awt.event.ActionEvent;
import java.net.URL;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;

/**
 * Toolbar action that reloads the page shown in a browser tab.
 */
public final class ReloadPageAction extends AbstractAction
{
	private BrowserFrame frame;

	public ReloadPageAction(BrowserFrame frame)
	{
		super("Reload");
		this.frame = frame;
		URL resource = ImageResourceLoader.class.getResource("refresh.gif");
		// A missing refresh.gif leaves the action without an icon, so only the text shows.
		if (resource != null)
			this.putValue(AbstractAction.SMALL_ICON, new ImageIcon(resource));
		this.putValue(AbstractAction.SHORT_DESCRIPTION, "Reload page");
	}

	public final void actionPerformed(ActionEvent ae)
	{
		frame.onSelect();
	}
}
