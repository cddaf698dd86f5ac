/*
 * Swing action, bound to Shift plus the menu shortcut key, that reformats the editor pane's XML
 * document in place with XmlFormatter. It reads the whole document through a newline-normalizing
 * reader and takes its column width, indent size and wrap mode from EditorSettings. When the pane
 * is a KeyAwareEditorPane with an undo manager, merging is switched on only while formatting runs,
 * with compound edits closed before and after. Documents longer than Settings.maxUndoDocSize lose
 * their undo history afterwards.
 */
package com.ralravel;

import com.dd.resources.images.ImageResourceLoader;

import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.io.IOException;
import java.net.URL;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JEditorPane;
import javax.swing.KeyStroke;
import javax.swing.text.BadLocationException;

/**
 * xml formatter
 */
public final class FormatAction extends AbstractAction
{
	private JEditorPane editor;
	private EditorSettings options;

	public FormatAction(JEditorPane source, EditorSettings options)
	{
		super("Format");

		this.editor = source;
		this.options = options;

		URL url = ImageResourceLoader.class.getResource("format.png");
		if (url != null)
		putValue(Action.SMALL_ICON, new ImageIcon(url));
		putValue(Action.SHORT_DESCRIPTION, "Format");
		
		KeyStroke keyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_F, KeyEvent.SHIFT_MASK | Toolkit.getDefaultToolkit().getMenuShortcutKeyMask());
		putValue(Action.ACCELERATOR_KEY, keyStroke);
		// The input map entry uses this action object itself as its action-map key.
		source.getInputMap().put(keyStroke, this);
	}

	public final void actionPerformed(ActionEvent event)
	{
		TextUndoManager manager = null;
		
		if(editor instanceof KeyAwareEditorPane)
		{
			manager = ((KeyAwareEditorPane)editor).getOwner();
			if (manager != null)
			{
				// Closing any open compound edit before merging starts keeps edits made before
				// formatting separate from the formatting edits.
				manager.endCompoundEdit();
				manager.setMerging(true);
			}
		}		
		
		TagEditDocument doc = (TagEditDocument)editor.getDocument();
		try
		{
			XmlFormatter f = new XmlFormatter(doc);
			f.wrapColumn = options.columnWidth;
			f.indentSize = options.indentSize;
			f.indentMode = options.wrapLines;
			// The current selection goes to the formatter, which returns the bounds to restore
			// once the text has moved.
			IntPair selection = new IntPair(editor.getSelectionStart(),
					editor.getSelectionEnd());
			NewlineNormalizingReader reader = new NewlineNormalizingReader(
					new DocumentReader(doc));
			long start = System.currentTimeMillis();
			IntPair pair = f.format(reader, true, selection);
			long end = System.currentTimeMillis();
			// Elapsed milliseconds are printed to standard output on every run.
			System.out.println("Format time = " + (end - start));
			
			// Each returned bound is applied only when it is below the new document length. The
			// end is set from pair.max() rather than pair.second.
			if (pair.first < doc.getLength())
				editor.setSelectionStart(pair.first);			

			if (pair.second < doc.getLength())
				editor.setSelectionEnd(pair.max());
		}
		catch (final IOException ex)
		{
			ex.printStackTrace();
		}
		catch (final BadLocationException ex)
		{
			ex.printStackTrace();
		}
		finally
		{
			if(editor instanceof KeyAwareEditorPane)
			{
				// Merging is turned off and the compound edit closed even when formatting threw an
				// IOException or BadLocationException.
				manager = ((KeyAwareEditorPane)editor).getOwner();
				if (manager != null)
				{
					manager.setMerging(false);
					manager.endCompoundEdit();
				}
				
				// Over Settings.maxUndoDocSize the undo history is dropped after formatting.
				if(manager != null && editor.getDocument() != null && editor.getDocument().getLength() > Settings.maxUndoDocSize)
					manager.discardEdits();			
			}
		}
	}
	
	public final void setEnabled(boolean enabled)
	{
		super.setEnabled(enabled);
	}
}
