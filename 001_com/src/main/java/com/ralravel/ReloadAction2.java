/*
 * Provides a "Reload" action with an icon, an R mnemonic and an R menu-shortcut accelerator. It is
 * enabled only while its Source has a URL, and it registers a PropertyChangeRelay as a change
 * listener on that source. Invoking it reloads the main frame's current content handler, which is
 * looked up at that moment rather than taken from the given source.
 */
package com.ralravel;

import com.dd.gui.components.Frame;
import com.dd.handler.ContentHandler;
import com.dd.resources.images.ImageResourceLoader;
import com.dd.sources.Source;

import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.net.URL;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.KeyStroke;

/**
*  The action which handles reloading an item in the current
*  ContentHandler.
*/
public final class ReloadAction2 extends AbstractAction
{
	/**
	 * May be null, in which case the action is always disabled.
	 */
	private Source source;

	public ReloadAction2(Source source)
	{
		super("Reload");
		this.source = source;
		URL resource = ImageResourceLoader.class.getResource("refresh.gif");
		if (resource != null)
			this.putValue(AbstractAction.SMALL_ICON, new ImageIcon(resource));
		this.putValue(AbstractAction.SHORT_DESCRIPTION, "Reload document");
		this.putValue(AbstractAction.MNEMONIC_KEY, new Integer(KeyEvent.VK_R));
		this.putValue(AbstractAction.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_R, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
		// Sets the initial enabled state before the change listener is attached.
		this.updateEnabled();
		if (source != null)
		{
			PropertyChangeRelay relay = new PropertyChangeRelay(this);
			source.addChangeListener(relay);
		}
	}

	public final void actionPerformed(ActionEvent ae)
	{
		// If the component manager or its handler is missing, the action does nothing.
		if (Frame.getInstance().getComponentManager() != null)
		{
			ContentHandler handler = Frame.getInstance().getComponentManager().getContentHandler();
			if (handler != null)
				handler.reload();
		}
	}

	/**
	 * Sets the enabled state according to whether the source has a URL.
	 */
	public final void updateEnabled()
	{
		if (this.source != null)
		{
			// A source without a URL has nothing to reload from, so the action is disabled.
			boolean enabled = (this.source.getUrl() != null);
			super.setEnabled(enabled);
		}
		else
		{
			super.setEnabled(false);
		}
	}

	/** Returns true when this action is enabled,
	  * else false.
	  */
	public final boolean isEnabled()
	{
		// Recomputed from the source's current URL instead of the stored flag, so this can differ
		// from the last setEnabled value. Listeners are told of a change only when updateEnabled
		// calls setEnabled.
		if (this.source != null)
		{
			if (this.source.getUrl() != null)
				return true;
			else
				return false;
		}
		else
			return false;
	}// end isEnabled
}
