/*
 * Popup-menu Paste action that pastes from the system clipboard into a text component. It reports
 * itself enabled only while the component is editable and enabled and the clipboard holds string
 * data.
 */
package com.ralravel;

import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.text.JTextComponent;

final class PopupPasteAction extends AbstractAction 
{
	private JTextComponent editor;
	
	public PopupPasteAction(TextPopupEventQueue context, JTextComponent editor) 
	{
		super("Paste");
		this.editor = editor;
	}
	
	public final void actionPerformed(ActionEvent e) 
	{
		editor.paste();
	}

	/**
	 * @see javax.swing.Action#isEnabled()
	 */
	public final boolean isEnabled() 
	{
		if (editor.isEditable() && editor.isEnabled() == true) 
		{
			// The clipboard is queried on every isEnabled call, so the state follows its current
			// contents. A null transferable leaves the action disabled.
			Transferable trans = Toolkit.getDefaultToolkit().getSystemClipboard().getContents(this);
			if (trans != null) 
			{
				boolean isSupported = trans.isDataFlavorSupported(DataFlavor.stringFlavor);
				if(isSupported) 
				{				
					return true;
				}
			}
		}
		return false;
	}
}
