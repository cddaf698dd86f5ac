/*
 * Pastes clipboard text into a text component as a single undoable step. It acts only when the
 * system clipboard holds string data. The paste is bracketed by two endCompoundEdit calls with
 * merging switched on, so it forms its own compound edit, separate from typing before and after.
 */
package com.ralravel;

import com.dd.resources.images.ImageResourceLoader;

import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.net.URL;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.text.JTextComponent;

/**
 * Action that pastes the string stored in the system clipboard to the specified text component
 */
public final class PasteAction extends AbstractAction
{
	private JTextComponent target;
	private TextUndoManager undoGuard;
	public PasteAction( JTextComponent target, TextUndoManager undoGuard )
	{
		super("Paste");
		this.target = target;
		this.undoGuard = undoGuard;
		URL imageLoc = ImageResourceLoader.class.getResource("paste.gif");
		if (imageLoc != null)
		{
			putValue(Action.SMALL_ICON, new ImageIcon(imageLoc));
		}
		putValue(Action.SHORT_DESCRIPTION, "Paste from clipboard");
	}
	
	@Override
	public final void actionPerformed( ActionEvent evt ) 
	{
      
    Transferable content = Toolkit.getDefaultToolkit().getSystemClipboard().getContents( this );

		// Empty clipboards and non-text contents such as images are ignored without any message.
		if ( content != null && content.isDataFlavorSupported( DataFlavor.stringFlavor ) )
    {	
			undoGuard.endCompoundEdit();
			undoGuard.setMerging( true );
     
			target.paste();
      
      undoGuard.setMerging( false );	
      undoGuard.endCompoundEdit();	
    }	  
    
  }  
}
