/*
 * Provides a "Close" menu action with an icon, a tooltip, a W mnemonic and a W accelerator. When
 * invoked, it asks the main frame to close, but only while isValid finds a component manager on
 * the frame.
 */
package com.ralravel;

import com.dd.gui.components.Frame;
import com.dd.resources.images.ImageResourceLoader;

import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.net.URL;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.KeyStroke;

/**
*  The action which handles closing an item in the current
*  ContentHandler.
*/
public final class CloseAction extends AbstractAction implements Closable
{

	public CloseAction()
	{
		super("Close");
		// The icon is looked up next to ImageResourceLoader; if it is missing, the action simply
		// has no icon.
		URL resource = ImageResourceLoader.class.getResource("close16.png");
		if (resource != null)
		{
			this.putValue(AbstractAction.SMALL_ICON, new ImageIcon(resource));
		}
		this.putValue(AbstractAction.SHORT_DESCRIPTION, "Close document");
		this.putValue(AbstractAction.MNEMONIC_KEY, new Integer(KeyEvent.VK_W));
		// The shortcut key mask comes from the platform toolkit, so the modifier matches the
		// native menu shortcut.
		this.putValue(AbstractAction.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_W, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
	}

	public final void actionPerformed(ActionEvent ae)
	{
		// Does nothing when there is no component manager to close from.
		if (this.isValid() == false)
			return;
		Frame.getInstance().close();
	}

	public final boolean isValid()
	{
		if (Frame.getInstance().getComponentManager() != null)
			return true;
		else
			return false;
	}
}
