package com.ralravel;

import com.dd.gui.components.Frame;
import com.dd.gui.components.SourceComponentManager;
import com.dd.resources.images.ImageResourceLoader;
import com.dd.xml.handler.XMLHandler;

import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.net.URL;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.KeyStroke;

/**
 * Runs the stylesheet transformation of the selected XSL source.
 */
public final class TransformAction extends AbstractAction implements Closable
{
	public TransformAction()
	{
		super("Transform");

		URL url = ImageResourceLoader.class.getResource("play.png");
		if (url != null)
		    putValue(SMALL_ICON, new ImageIcon(url));
		
		putValue(Action.SHORT_DESCRIPTION, "Run stylesheet transformation");

		putValue(MNEMONIC_KEY, new Integer(KeyEvent.VK_T));
		putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_T, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
	}
	
	public final void actionPerformed(ActionEvent event)
	{
		// A true isValid also means the lookup below found an action.
		if (!isValid())
			return;

		StylesheetTransformAction action = findTransformAction();
		action.actionPerformed(event);
	}
	
	/**
	 * True only when an XML handler is active, the selected component at index 1 is a
	 * SchemaSourcePanel with a StylesheetTransformAction, and that action's source is XSL.
	 */
	public final boolean isValid()
	{
		StylesheetTransformAction action = findTransformAction();
		if (action != null)
		{
			if (action.source.isXsl())
				return true;
		}
		return false;
	}
	
	/**
	 * Returns the first StylesheetTransformAction in the panel's toolbar order, or null as soon as any step
	 * does not match.
	 */
	private static StylesheetTransformAction findTransformAction()
	{
		if (Frame.getInstance().getComponentManager() != null)
		{
			SourceComponentManager manager =
				Frame.getInstance().getComponentManager();
			if (manager != null)
			{
				if (manager.getContentHandler() instanceof XMLHandler)
				{
					EditorTab component = manager.getSelectedComponent(1);
					if (component instanceof SchemaSourcePanel)
					{
						SchemaSourcePanel panel = (SchemaSourcePanel)component;
						Action[] actions = panel.getToolbarActions();
						for (int i = 0; i < actions.length; i++)
						{
							if (actions[i] instanceof StylesheetTransformAction)
							{
								return (StylesheetTransformAction)actions[i];
							}
						}
					}
				}
			}
		}
		return null;
	}
}
