/*
 * Reformats the XML text of an editor pane by calling XmlFormatter.format with false, then
 * restores the selection from the pair it returns. When the pane is a KeyAwareEditorPane with an
 * undo manager, all changes are merged into one compound edit. The finally block closes that edit
 * even when formatting throws.
 */
package com.ralravel;

import com.dd.resources.images.ImageResourceLoader;

import java.awt.event.ActionEvent;
import java.io.IOException;
import java.net.URL;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JEditorPane;
import javax.swing.text.BadLocationException;

public final class UnformatAction extends AbstractAction
{
    private JEditorPane editor;

	public UnformatAction(JEditorPane editor)
	{
        super("UnFormat");
        this.editor = editor;

        URL imageLoc = ImageResourceLoader.class.getResource("unformat.png");

        if (imageLoc != null) 
        {
            putValue(Action.SMALL_ICON, new ImageIcon(imageLoc));
        }
        
        putValue(Action.SHORT_DESCRIPTION, "UnFormat");
	}

	public final void actionPerformed(ActionEvent evt) 
	{			
		TextUndoManager undo;
		
		// Only KeyAwareEditorPane exposes an undo manager; other panes are formatted without
		// grouping the undo.
		if(editor instanceof KeyAwareEditorPane)
		{
			undo = ((KeyAwareEditorPane)editor).getOwner();
			
			if(undo != null)
			{
				undo.endCompoundEdit();
				// Now all following editor updates are merged
				undo.setMerging(true);
			}	
		}
		
		
		TagEditDocument doc = (TagEditDocument) editor.getDocument();
		
		try
		{
    		XmlFormatter forma = new XmlFormatter(doc);
    		
    		// The current selection is passed to format, and the pair it returns is used below to
    		// place the selection in the new text.
    		IntPair caret = new IntPair( editor.getSelectionStart(), editor.getSelectionEnd() );
    		
    		IntPair selection = forma.format( new NewlineNormalizingReader( new DocumentReader(doc) ), false, caret);		
    		
    		// Each bound is applied only if it lies inside the new text. The end uses
    		// selection.max(), so a reversed pair still sets the larger offset.
    		if( selection.first < doc.getLength() )
    		{	
    		    editor.setSelectionStart( selection.first );
    		}	
    		
    		if(selection.second < doc.getLength() )
    		{	
					editor.setSelectionEnd( selection.max() );
    		}
    		
    		// In documents longer than Settings.maxLongLineSize, a newline is appended if the last
    		// character is not one.
    		if( editor.getDocument().getLength() > Settings.maxLongLineSize )
    		{	
    			if ( editor.getDocument().getText(  editor.getDocument().getLength() -1 , 1 ).charAt(0) != '\n' )
    			{	
    				// This is a simple hack to create an end of line after the last line
    				editor.getDocument().insertString( editor.getDocument().getLength() , "\n", null);
    			}
    		}
    		
		}
		catch(IOException e1)
		{
			e1.printStackTrace();
		}
		catch(BadLocationException e2)
		{
			e2.printStackTrace();
		}
		finally
		{
	 		if(editor instanceof KeyAwareEditorPane)
			{
				undo = ((KeyAwareEditorPane)editor).getOwner();
				
				if(undo != null)
				{
					// Now all following editor updates are no more merged
					undo.setMerging(false);
					undo.endCompoundEdit();
				}	
				
				// Once the document exceeds Settings.maxUndoDocSize, the undo history is discarded
				// after the edit closes.
				if((undo != null) && (editor.getDocument() != null) && (editor.getDocument().getLength() > Settings.maxUndoDocSize))
				{
					undo.discardEdits();
				}	
			}	
		}
		
	

	}

	public final void setEnabled( boolean b )
	{
		super.setEnabled(b);
	}

  
}
