/*
 * Editor tab that shows a TextSource in a plain-text editor pane with line numbers, current-line
 * highlighting, a custom caret, and edit actions shared by the popup menu and the toolbar. The
 * constructor binds the source to the editor's document and builds the actions. The text is read
 * only when the tab is selected: loadContents refills that same document from the source's file or
 * from its in-memory contents. The panel listens to the document and marks the source changed on
 * every edit, so loading first detaches this listener and the undo manager's listener, then
 * reattaches both and discards undo history.
 */
package com.ralravel;

import com.dd.gui.components.Frame;
import com.dd.text.TextSource;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.Toolkit;
import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.Caret;
import javax.swing.text.DefaultCaret;
import javax.swing.text.DefaultHighlighter;
import javax.swing.text.Document;
import javax.swing.text.Element;
import javax.swing.text.PlainDocument;

 public final class TextEditorPanel extends EditorTab implements DocumentListener
{
	private TextSource textSource;

	private TextUndoManager editorActions;
private AbstractAction undoAction;

	private AbstractAction redoAction;
	protected CutAction cutAction;
	protected CopyAction copyAction;
	private PasteAction pasteAction;
	private PasteAction toolbarPasteAction;
	protected DeleteWithIconAction deleteAction;

	private SelectAllAction selectAllAction;

	private FindReplaceAction findReplaceAction;
	private GoToLineAction goToLineAction;
	protected MarkSelectionAction markAction;
	protected UnmarkSelectionAction unmarkAction;
	private CopyMarkedAction copyMarkedAction;
	private CutMarkedAction cutMarkedAction;

	private IncreaseFontAction increaseFontAction;
	private DecreaseFontAction decreaseFontAction;
	/**
	 * Replaced in the constructor by a FocusLostCaret; this DefaultCaret only fills the field
	 * until then.
	 */
	private Caret caret = new DefaultCaret();

	KeyAwareEditorPane editor;

	public TextEditorPanel(TextSource textSource)
	{
		super(textSource.getName(), true);
		this.textSource = textSource;

		this.editor = new KeyAwareEditorPane();
		this.editor.setContentType("text/plain");
    this.editor.setBackground(Color.white);
		this.editor.setFont(new Font("Courier", Font.PLAIN, 12));
		this.editor.setEditable(true);
		// The source keeps this document object. loadContents always ends with the same object
		// back in the editor, so the reference stays valid across reloads.
		this.textSource.setTextDocument(this.editor.getDocument());
		this.textSource.setEditor(this.editor);

		this.caret = new FocusLostCaret(this);
		DefaultHighlighter highlighter = (DefaultHighlighter) this.editor
				.getHighlighter();
		highlighter.setDrawsLayeredHighlights(false);
		// The blink rate is read from the editor's original caret, which must happen before
		// setCaret replaces it.
		this.caret.setBlinkRate(this.editor.getCaret().getBlinkRate());
		this.editor.setCaret(this.caret);

		JScrollPane scrollPane = new JScrollPane(this.editor);
		LineNumberView lineNumbers = new LineNumberView(this.editor);
		lineNumbers.setFont(new Font("Courier New", Font.PLAIN, 11));
		scrollPane.setRowHeaderView(lineNumbers);

		this.editorActions = new TextUndoManager(this.editor);
		this.undoAction = this.editorActions.getUndoAction();
		this.redoAction = this.editorActions.getRedoAction();

		this.cutAction = new CutAction(this.editor);
		this.copyAction = new CopyAction(this.editor);
		this.pasteAction = new PasteAction(this.editor, this.editorActions);
		// The toolbar gets its own paste action instance; the popup menu and the keystroke binding
		// share pasteAction.
		this.toolbarPasteAction = new PasteAction(this.editor, this.editorActions);
		// Bind the menu shortcut + V keystroke to the paste action
		KeyStroke kstroke = KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_V,
				java.awt.Toolkit.getDefaultToolkit().getMenuShortcutKeyMask());
		this.editor.getInputMap().put(kstroke, this.pasteAction);
		this.deleteAction = new DeleteWithIconAction(this.editor);
		this.selectAllAction = new SelectAllAction(this.editor);
		this.findReplaceAction = new FindReplaceAction(this.editor);
		this.goToLineAction = new GoToLineAction(this.editor);

		this.markAction = new MarkSelectionAction(this.editor);
		this.unmarkAction = new UnmarkSelectionAction(this.editor);
		this.copyMarkedAction = new CopyMarkedAction(this.editor);
		this.cutMarkedAction = new CutMarkedAction(this.editor);

		this.increaseFontAction = new IncreaseFontAction(this.editor);
		this.decreaseFontAction = new DecreaseFontAction(this.editor);

		KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_O,
				java.awt.Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()
						| java.awt.event.InputEvent.SHIFT_MASK);
		this.editor.getInputMap();
		
		this.editor.addMouseListener(new PopupMenuMouseListener(this));
		this.editor.addCaretListener(new LineWrapCaretListener2(this));
		this.setDescription(textSource.getToolTip());

		// The scroll pane, with the line numbers as its row header, becomes the tab's component.
		JPanel leftPanel = new JPanel(new BorderLayout());
		leftPanel.add(scrollPane, BorderLayout.CENTER);
		JPanel p_saved = leftPanel;

		CurrentLineHighlighter.install(this.editor);
		this.component = p_saved;
	}

	public final JPopupMenu createPopupMenu()
	{
		JPopupMenu pop = new JPopupMenu();
		pop.add(this.cutAction);
		pop.add(this.copyAction);
		pop.add(this.pasteAction);
		pop.add(this.deleteAction);
		pop.addSeparator();
		pop.add(this.selectAllAction);
		pop.addSeparator();
		pop.add(this.undoAction);
		pop.add(this.redoAction);
		pop.add(this.goToLineAction);
		pop.addSeparator();
		pop.add(this.markAction);
		pop.add(this.unmarkAction);
		pop.add(this.cutMarkedAction);
		pop.add(this.copyMarkedAction);
		pop.addSeparator();
		pop.add(this.increaseFontAction);
		pop.add(this.decreaseFontAction);
		return pop;
	}

	@Override
	public final Action[] getToolbarActions() {
		// Eighteen slots, with indexes 2, 10 and 13 left null between the action groups.
		Action[] a = new Action[18];
		a[ 0] = increaseFontAction;
		a[ 1] = decreaseFontAction;

		a[ 3] =cutAction;
		a[ 4] =copyAction;
		a[ 5] =toolbarPasteAction;
		a[ 6] =deleteAction;
		a[ 7] =selectAllAction;
		a[ 8] =undoAction;
		a[ 9] =redoAction;
		a[11] =findReplaceAction;
		a[12] = goToLineAction;

		a[14] =markAction;
		a[15] =unmarkAction;
		a[16] =cutMarkedAction;
		a[17] =copyMarkedAction;

		return a;
  }

	@Override
	public final void onTabSelected()
	{
		// Every tab selection rereads the source and replaces whatever the editor held.
		loadContents();
	}

	/**
	 * Loads the contents of the text source into the editor
	 */
	private void loadContents() {
		// Both listeners come off before the refill, so the load itself neither records undo edits
		// nor marks the source changed.
		editorActions.detachDocumentListener();
		this.editor.getDocument().removeDocumentListener(this);
		if (this.textSource.getFile() != null)
		{
			Reader reader = null;
			Document document = this.editor.getDocument();
			try
			{
				// openReader returns null on any failure. That becomes an IOException caught
				// below, thrown before the document has been touched.
				reader = openReader(this.textSource);
				if (reader == null) {
					throw new IOException("Cannot read " + this.textSource.getFile());
				}
				// The current document is emptied. The editor then shows a throwaway PlainDocument
				// while the kit reads into the detached original document, which is reinstalled
				// afterwards.
				this.editor.setText("");
				this.editor.setDocument(new PlainDocument());
				this.editor.getEditorKit().read(reader, document, 0);

				// If the last line is longer than Settings.maxLongLineSize, a newline is appended
				// and the user is warned; the extra line is saved with the file.
				if (lastLineLength((PlainDocument) document) > Settings.maxLongLineSize) {
					document.insertString(document.getLength(), "\n", null);
					showLongLineWarning();
				}

				this.editor.setDocument(document);
				this.textSource.setLoaded(true);
				this.textSource.setChanged(false);
			}
			catch (FileNotFoundException e)
			{
				e.printStackTrace();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
			catch (BadLocationException e)
			{
				e.printStackTrace();
			}
			finally
			{
				// Reinstalls the original document even if reading failed midway, so the editor
				// never stays on the temporary PlainDocument.
				if (this.editor.getDocument() != document)
				{
					this.editor.setDocument(document);
				}
				if (reader != null)
				{
					try
					{
						reader.close();
					}
					catch (IOException e)
					{
					}
				}
			}
		}
		else
		{
			try
			{
				this.editor.setText("");
				Document document = this.editor.getDocument();
				this.editor.setDocument(new PlainDocument());
				// Null in-memory contents become the empty string, so the StringReader always gets
				// a value.
				if (this.textSource.getContents() == null) {
					this.textSource.setContents("");
				}
				this.editor.getEditorKit().read(new StringReader(this.textSource.getContents()), document, 0);
				this.editor.setDocument(document);

				if (lastLineLength((PlainDocument) document) > Settings.maxLongLineSize) {
					document.insertString(document.getLength(), "\n", null);
					showLongLineWarning();
				}

				this.editor.setDocument(document);
				this.textSource.setLoaded(true);
				this.textSource.setChanged(false);
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
			catch (BadLocationException e)
			{
				e.printStackTrace();
			}
		}
		// Forces a single newline as the end-of-line property, overriding any separator the editor
		// kit recorded while reading, so writing back uses \n.
		this.editor.getDocument().putProperty("__EndOfLine__", "\n");
		// Undo history is discarded after reattaching, so undo cannot step back into the previous
		// contents or into the load itself.
		editorActions.attachDocumentListener();
		editorActions.discardEdits();
		this.editor.getDocument().addDocumentListener(this);
		// Queues an EditorFocusTask to run on the event dispatch thread after the current event.
		SwingUtilities.invokeLater(new EditorFocusTask(this));
	}

	/**
	 * Each child of the root element is one line. The last line's end offset counts the document's
	 * implicit trailing newline, so a final line "abc" with no newline measures 4.
	 */
	private static int lastLineLength(PlainDocument plainDocument) {
		int lastLength = 0;
		int elementCount = plainDocument.getDefaultRootElement().getElementCount();
		if (elementCount > 0) {
			Element lastLine = plainDocument.getDefaultRootElement()
					.getElement(elementCount - 1);
			lastLength = lastLine.getEndOffset() - lastLine.getStartOffset();
		}
		return lastLength;
	}

	private static void showLongLineWarning() {
		Object[] options = { "Ok" };
		// The dialog is parented on the application Frame singleton and offers a single Ok option.
		JOptionPane.showOptionDialog(Frame.getInstance(),
				"The texteditor changed he content by adding an empty line at the end, due to problems with displaying files with very long last lines.\n"
						+ "If you save the file this extra line will also be included!", "Change warning",
				JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE, null,
				options, options[0]);
	}

	@Override
	public final boolean canLeave()
	{
		// Leaving the tab is never blocked, even when there are unsaved changes.
		return true;
	}

	/**
	 * Opens a reader for the file of the text source using its encoding,
	 * skipping a UTF-8 byte order mark
	 */
	private static Reader openReader(TextSource model) {

		// create the correct reader for the encoding
		StringBuffer sb = new StringBuffer();
		BufferedReader br = null;
		try
		{
			br = FileUtils.newReader(model.getFile(), model.getFileEncoding());

			// For UTF-8 files flagged with a byte order mark, one char is read and discarded,
			// because the decoder yields the BOM as the single char U+FEFF.
			if(model.isFileBOM() && model.getFileEncoding().equals("UTF-8")) {
				br.read(new char[1]);
			}
			return br;

		}
		catch (UnsupportedEncodingException e)
		{
			// Every opening failure is printed and ends in a null return, which loadContents turns
			// into an IOException.
			e.printStackTrace();
			sb.append(e.getMessage());
		}
		catch (FileNotFoundException e)
		{
			e.printStackTrace();
			sb.append(e.getMessage());
		}
		catch (IOException e)
		{
			e.printStackTrace();
			sb.append(e.getMessage());
		}
		return null;
	}

	@Override
	public final Action[] getMenuActions(Object context)
	{
		// Callers get null here, not an empty array.
		return null;
	}

	/** {@inheritDoc} */
	@Override
	public final Class[] getEvents()
	{
		Class[] defEvents = super.getEvents();
		// Copies the inherited event classes and appends NodeSchemaSource; for example, two
		// inherited classes give a three-element array with NodeSchemaSource last.
		Class[] evs = new Class[defEvents.length + 1];
		for (int i = 0; i < defEvents.length; i++)
			evs[i] = defEvents[i];
		evs[defEvents.length] = NodeSchemaSource.class;
		return evs;
	}

	/** {@inheritDoc} */
	@Override
	public final void onSelect()
	{
		loadContents();
	}

	@Override
	public final void changedUpdate(DocumentEvent e)
	{
		// Any document change marks the source changed. loadContents keeps this listener off while
		// reading and then resets the flag to false.
		textSource.setChanged(true);
	}

	@Override
	public final void insertUpdate(DocumentEvent e)
	{
		textSource.setChanged(true);
	}

	@Override
	public final void removeUpdate(DocumentEvent e)
	{
		textSource.setChanged(true);
	}
}
