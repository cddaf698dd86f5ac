package com.ralravel;

import com.dd.gui.components.Frame;
import com.dd.resources.images.ImageResourceLoader;

import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.net.URL;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.KeyStroke;

/**
 * Opens the find dialog for a TreeTable.
 */
public final class FindAction extends AbstractAction
{	
	private TreeTable component;

	/**
	 * Constructor takes a TreeTable as the component on which the
	 * find should take place.
	 * @param component
	 */
	public FindAction(TreeTable component)
	{
		super("Find");

		this.component = component;
		
		URL url = ImageResourceLoader.class.getResource("find.gif");
		if (url != null)
		    putValue(SMALL_ICON, new ImageIcon(url));
		
		// The inline width makes the tooltip wrap at 250 pixels.
		putValue(Action.SHORT_DESCRIPTION,"<html><body style=\"width:250px\"><p>Find in table.<br>keyshortcut = Command-F</p></body></html>");

		putValue(MNEMONIC_KEY, new Integer(KeyEvent.VK_F));
		// The accelerator applies where this action is placed in a menu; the maps below make the
		// same keystroke work while the table has focus.
		putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_F, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
		
		// Adding keystroke to the table's own maps
		component.getActionMap().put("find", this);
		// The "find" key must match the action map entry above.
		component.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_F, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()), "find");		
	}

	/**
	 * Opens the find dialog for the table.
	 */		
	public final void actionPerformed(ActionEvent event)
	{
		// A new dialog is built on every invocation.
		new FindReplaceDialog5(Frame.getInstance()).openForTable(component);
	}
}
