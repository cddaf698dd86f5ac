package com.ralravel;

import com.dd.gui.components.Frame;
import com.dd.xml.sources.XMLSource;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.io.StringReader;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentListener;
import javax.swing.text.Caret;
import javax.swing.text.DefaultCaret;
import javax.swing.text.DefaultHighlighter;
import javax.swing.text.Document;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * Source edit view for an XML document
 * 
 */
public final class XmlSourceView extends NodeEventHandler {
	// Source UI for a Xml document
	KeyAwareEditorPane editor;
	XMLSource xmlSource;
	private TextUndoManager undoSupport;
	private DocumentListener documentListener;
	private PasteAction toolbarPasteAction;
	private FindReplaceAction findReplaceAction;
	private FormatOptionsAction popupFormatter;
	private GoToLineAction gotoLineAction;
	//highlight model, holds configuration for highlights
	private EditorSettings highlightModel = new EditorSettings();
	private UnmarkSelectionAction unmarkAction;
	private IncreaseFontAction zoomInAction;
	private DecreaseFontAction zoomOutAction;
	private Caret caret=new DefaultCaret();
	UnformatAction unformatAction;
	FormatAction formatAction;
	private AbstractAction undoAction;
	/**
	 * constructs a source view with an XmlEditorKit
	 *
	 * @param id
	 *             identifier for document
	 * @param xmlSource
	 *             reflects a document
	 */

	public XmlSourceView(String id, XMLSource xmlSource) {
		super(id, true);
		// Removed and re-added around the rewrite in onTabSelected, so this listener does not see
		// that text change.
		documentListener = new ChangeMarkListener(this);
		this.xmlSource = xmlSource;
		editor = new KeyAwareEditorPane();
		final XmlEditorKit kit = new XmlEditorKit();
		editor.setEditorKitForContentType("text/xml", kit);
		editor.setContentType("text/xml");
		editor.setBackground(Color.white);
		editor.setFont(new Font("Courier", Font.PLAIN, Settings.editorFontSize));
		editor.setEditable(true);
		//attach document to xmlsource
		xmlSource.setTextDocument(editor.getDocument());
		//set source edit to aware of xmlSource, require for text updates
		xmlSource.setEditor(editor);

		// A new caret does not take over the old blink rate, so it is read from the editor's
		// current caret before setCaret replaces it.
		caret = new FocusHidingCaret(this);
		caret.setBlinkRate(editor.getCaret().getBlinkRate());
		editor.setCaret(caret);
		JScrollPane scroller = new ComponentScrollPane(this, editor);
		// defaults to multiple highlights, disallow, since highlight colors
		// should always be unique
		DefaultHighlighter highlighter = (DefaultHighlighter) editor
				.getHighlighter();
		highlighter.setDrawsLayeredHighlights(false);
		LineNumberView lines = new LineNumberView(editor);
		lines.setFont(new Font("Courier New", Font.PLAIN, 11));
		scroller.setRowHeaderView(lines);

		//actions
		formatAction = new FormatAction(editor,
				highlightModel);
		popupFormatter = new FormatOptionsAction(editor,
				formatAction, highlightModel);
		unformatAction = new UnformatAction(editor);

		// Created before the paste actions, because they take undoSupport.
		undoSupport = new TextUndoManager(editor);
		undoAction = undoSupport.getUndoAction();
		redoAction = undoSupport.getRedoAction();

		cutAction = new CutAction(editor);
		copyAction = new CopyAction(editor);
		pasteAction = new PasteAction(editor, undoSupport);
		toolbarPasteAction = new PasteAction(editor,
				undoSupport);
		// Menu-shortcut+V is bound to pasteAction, which receives undoSupport, instead of the
		// editor's default paste binding.
		KeyStroke keystroke = KeyStroke
				.getKeyStroke(KeyEvent.VK_V, Toolkit
						.getDefaultToolkit().getMenuShortcutKeyMask());
		editor.getInputMap().put(keystroke, pasteAction);
		deleteAction = new DeleteWithIconAction(
				editor);
		selectAllAction = new SelectAllAction(
				editor);
		findReplaceAction = new FindReplaceAction(editor);
		gotoLineAction = new GoToLineAction(editor);
		markAction = new MarkSelectionAction(
				editor);
		unmarkAction = new UnmarkSelectionAction(editor);
		commentAction = new CommentAction(editor);

		copyMarkedAction = new CopyMarkedAction(editor);
		cutMarkedAction = new CutMarkedAction(editor);
		transformAction = new StylesheetTransformAction(xmlSource);
		zoomInAction = new IncreaseFontAction(editor);
		zoomOutAction = new DecreaseFontAction(editor);

		//listen well formness, to disable or enable validation
		xmlSource.addChangeListener(new XmlWellformedListener(this, xmlSource));
		
		editor.addMouseListener(new TreePopupMouseAdapter(this));
		editor.addCaretListener(new LineWrapCaretListener(this));

		// source synch to dom via xpath

		editor.getDocument().addDocumentListener(
				new DelayedDocumentListener(textChangeListener, 800));
		setDescription(xmlSource.getToolTip());

		// add scrollpane
		JPanel panel = new JPanel(new BorderLayout());
		panel.add(scroller, BorderLayout.CENTER);
		CurrentLineHighlighter.install(editor);
		// The panel, not the editor, becomes this view's component.
		component = panel;
	}
	/**
	 * update buttonstate
	 */
	public final void updateActionStates() {

		JToolBar bar = null;
		// toolbar update
		if (getParentManager() instanceof SchemaSourcePanel) {
			bar = ((SchemaSourcePanel) getParentManager()).getToolBar();
	
		}
		if (editor.getSelectedText() != null) {

			// enable
			copyAction.setEnabled(true);
			cutAction.setEnabled(true);
			deleteAction.setEnabled(true);

			markAction.setEnabled(true);

			unmarkAction.setEnabled(true);

			commentAction.setEnabled(true);
			// enable all
			if (bar != null) {
				for (int i = 0; i < bar.getComponentCount(); i++) {
					Component comp = bar.getComponent(i);
					if (comp instanceof JButton) {
						JButton button = (JButton) comp;
						if (button.getAction() == copyAction
								|| button.getAction() == cutAction
								|| button.getAction() == deleteAction
								|| button.getAction() == markAction

								|| button.getAction() == unmarkAction

								|| button.getAction() == commentAction) {
							button.setEnabled(true);
						}
					}
				}
			}

		} else {
			copyAction.setEnabled(false);
			cutAction.setEnabled(false);
			deleteAction.setEnabled(false);

			markAction.setEnabled(false);

			unmarkAction.setEnabled(false);

			commentAction.setEnabled(false);
			// disable all
			if (bar != null) {
				for (int i = 0; i < bar.getComponentCount(); i++) {
					Component comp = bar.getComponent(i);
					if (comp instanceof JButton) {
						JButton button = (JButton) comp;
						if (button.getAction() == copyAction
								|| button.getAction() == cutAction
								|| button.getAction() == deleteAction
								|| button.getAction() == markAction

								|| button.getAction() == unmarkAction

								|| button.getAction() == commentAction) {
							button.setEnabled(false);
						}
					}
				}
			}
		}

	}

	public final JPopupMenu createPopupMenu() {
		JPopupMenu popup = new JPopupMenu();
		popup.add(cutAction);
		popup.add(copyAction);
		popup.add(pasteAction);

		popup.add(deleteAction);

		popup.addSeparator();
		popup.add(commentAction);
		popup.add(selectAllAction);
		popup.addSeparator();
		popup.add(undoAction);
		popup.add(redoAction);
		popup.add(gotoLineAction);

		popup.addSeparator();
		popup.add(markAction);
		popup.add(unmarkAction);
		popup.add(cutMarkedAction);
		popup.add(copyMarkedAction);
		popup.addSeparator();
		// zoom
		popup.add(zoomInAction);
		popup.add(zoomOutAction);
		return popup;
	}




	public final Action[] getToolbarActions() {
		// toolbar
		return new Action[] { transformAction, null, commentAction, null,
				zoomInAction, zoomOutAction, formatAction,

				unformatAction, popupFormatter, null,
				cutAction, copyAction, toolbarPasteAction,
				deleteAction, selectAllAction, undoAction,
				redoAction, null, findReplaceAction, gotoLineAction, null,
				markAction, unmarkAction, cutMarkedAction, copyMarkedAction

		};
	
	}
	private DocumentListener textChangeListener = new DocumentUpdateListener(this);
	private CutAction cutAction;
	private CopyAction copyAction;
	private PasteAction pasteAction;
	private SelectAllAction selectAllAction;
	private DeleteWithIconAction deleteAction;
	private CommentAction commentAction;
	private AbstractAction redoAction;
	private MarkSelectionAction markAction;
	private CutMarkedAction cutMarkedAction;
	private CopyMarkedAction copyMarkedAction;
	private StylesheetTransformAction transformAction;

	/**
	 * Order matters here. The change listener is detached and undo released before writeDoc, so
	 * the rewrite neither marks a change nor enters undo history. Undo is then reattached and
	 * cleared, which makes this the new save point. Formatting runs before documentListener is
	 * re-added.
	 */
	public void onTabSelected() {
		editor.getDocument().removeDocumentListener(documentListener);
		//during updates, the updatelistener is not interested in any event.
		xmlSource.setLeadingSource(0);
		undoSupport.detachDocumentListener();
		xmlSource.writeDoc();

		// update undoSupport save point, if not, undo takes to much back
		undoSupport.attachDocumentListener();
		undoSupport.discardEdits();

		//if model formatting
		if (Settings.initialFormatXml) {
			// Unwellformed text is only formatted when allowFormatUnwellformed is set. Otherwise
			// it is checked first and left untouched if not wellformed.
			if (Settings.allowFormatUnwellformed) {
			formatAction.actionPerformed(null);	
			}else {
			     xmlSource.checkOrValidate();//check well formness
					if (xmlSource.isWellformed()) {
					formatAction.actionPerformed(null);
			}
				
			}
		}

		editor.getDocument().addDocumentListener(documentListener);
		// its ok again to watch for updates.
		
		xmlSource.setLoaded(true);
		// restre carret
		editor.setCaretPosition(0);
		if (xmlSource.getSelectedNodeXpath() != null) { // after reselect
			selectXpath(xmlSource.getSelectedNodeXpath(), true);
		}

	}

	/**
	 * selects nodes in source view for view change
	 * 
	 * @param xpath
	 * @param scroll
	 */
	private void selectXpath(String xpath, boolean scroll) {
		
		try {
			XPathTrackingFilter parser = createXmlParser();
			parser.namespaces = xmlSource.getXpathNamespaceContext();
			parser.parse(new InputSource(new StringReader(editor.getText())));
			xmlSource.setXpathNamespaceContext(parser.namespaces);

			// get selected node position record
			NodeSpan pos = parser.getSycPosition(xpath);
			// a selectorpath is set
			if (pos != null) {
				// pos.end becomes the start offset and pos.offset the end offset.
				xmlSource.setOffsetStart(pos.end);
				xmlSource.setOffsetEnd(pos.offset);
			
				editor.setCaretPosition(xmlSource.getOffsetStart());
				editor.setSelectionStart(xmlSource.getOffsetStart());
				editor.setSelectionEnd(xmlSource.getOffsetEnd());

				// Clamping happens after the editor selection was set, so only later readers of
				// xmlSource's offsets see the corrected values. The valid range is 0..length-1 for
				// the start and 0..length for the end; with length 10, a start offset of 10 becomes 0.
				int length = editor.getDocument().getLength();
				if (xmlSource.getOffsetStart() < 0
						|| xmlSource.getOffsetStart() > length - 1) {
					xmlSource.setOffsetStart(0);

				}
				if (xmlSource.getOffsetEnd() < 0
						|| xmlSource.getOffsetEnd() > length) {
					xmlSource.setOffsetEnd(0);
				}
				SwingUtilities.invokeLater(new CaretRestoreTask(this, scroll));
			} else {
				System.out
						.println("setSourcePositions did not find the offset for xpath "
								+ xpath);
			}

		} catch (SAXParseException spe) {
			// Error generated by the parser
			// KeepQuiet

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Parse failures are ignored; switching is allowed only when xmlSource ends up with a
	 * document. On success the xpath at the caret is recorded, otherwise a dialog is shown and
	 * false returned.
	 */
	final public boolean canLeave() {
		int length = editor.getDocument().getLength();
		try {
		      DocumentEditor doc = xmlSource.getDocumentModel();
				DomValidator validator = doc.validator;
			validator.parseString(editor.getText());
		} catch (Exception e) {
		}

		if (xmlSource.getDocument() != null) {// ok
			xmlSource.setSelectedNodeXpath(getXpathAtCaret());
			return true;
		}
		JOptionPane
				.showMessageDialog(
						Frame.getInstance(),
						"XML must be wellformed and referenced DTDs must be accessible\nSome tips:"
								+ "If your XML looks wellformed, select DTD and "
								+ " press validate\n"
								+ "while still in source view\n"
								+ "Test your proxy settings if a http location can not be reached",
						"Cannot switch", JOptionPane.INFORMATION_MESSAGE);

		return false;
	}

	/**
	 * 
	 * @return parsed xpath from source editor
	 * calculates from xmlsource current model
	 */
	private String getXpathAtCaret() {
		// Returns null when parsing fails. A fresh NamespaceMap is used on every call and then
		// stored in xmlSource.
		String xPath = null;
		try {
			
			XPathTrackingFilter parser = createXmlParser();
			//move to first position
			parser.targetOffset =( editor.getSelectionStart());
			parser.namespaces = new NamespaceMap();
			parser.parse(new InputSource(new StringReader(editor.getText())));

			// set namespace context to xmlsource
			xmlSource.setXpathNamespaceContext(parser.namespaces);

			String selected = parser.getPathAtCursor();
			xPath = selected;

		} catch (Exception e) {
			e.printStackTrace();
		}
		return xPath;
	}

	/**
	 * Builds a namespace-aware filter that also receives SAX lexical events (comments, CDATA,
	 * DTD), which a plain content handler does not get.
	 */
	private XPathTrackingFilter createXmlParser()
			throws ParserConfigurationException, SAXException {

		SAXParserFactory factory = SAXParserFactory.newInstance();
		factory.setNamespaceAware(true);
		SAXParser sAXParser = factory.newSAXParser();

		XPathTrackingFilter parser = new XPathTrackingFilter();
		// nessesary since some nodes does not exist in reader
		
		sAXParser.setProperty("http://xml.org/sax/properties/lexical-handler",
				parser);

		// JEditorPane.getText writes through the editor kit, which uses this end-of-line property.
		// Forcing "\n" keeps offsets in the parsed text in step with document offsets, so it must
		// be set before the text is read below.
		editor.getDocument().putProperty("__EndOfLine__", "\n");
		String text = editor.getText();
		parser.source = text;
		parser.setParent(sAXParser.getXMLReader());
		parser.setEntityResolver(new DtdSkippingResolver(this));
		return parser;
	}


	public void loadNode(Node node) {
		// Acts only while the source is leading (0). The namespace map is reset so the xpath
		// prefixes are built from scratch.
		if (xmlSource.getLeadingSource() == 0) {

			// source is leading reset node selection,
			// else it is unknown in source when changed
			xmlSource.setXpathNamespaceContext(new NamespaceMap());
			String xPath = DocumentSerializer.buildXPath(node, xmlSource
					.getXpathNamespaceContext());

			selectXpath(xPath, false);
			}
		

	}

	/**
	 * Nodes are selected and wrapped one at a time, because the wrap action works on the current
	 * selection.
	 */
	public void appendNodes(NodeList nodelist) {
		System.out.println(getClass() + " markNodes");
		// use of loadNode is ok, wrap can not handle array
		for (int i = 0; i < nodelist.getLength(); i++) {
			Node node = nodelist.item(i);
			loadNode(node);
			markAction.actionPerformed(null);
		}
		
		SwingUtilities.invokeLater(new CaretUpdateRunnable(this));
	}


	public void onNodeModified(Node node) {
		
	}
	//not supported
	public void onNodeInserted(Node o) {}
	public void onNodeRemoved(Node node, Node parentNode, int index) {}
	public void setIndex(int index) {}
	public void onValidated() {}
	public void updateNode(Node node) {}
	/**
	 * A negative line number means no position; the problem is then ignored.
	 */
	public void onProblemSelected(XmlProblem problem) {
		if (problem.lineNumber >= 0) {
			gotoLineAction.goToLine(problem.lineNumber, problem.columnNumber);

			editor.requestFocus();
		}
	}

	
	public Action[] getMenuActions(Object nodes) {
	return null;
	}

	
	public void reset() {
	}
	public void refresh() {
	}
	/**
	 * Clears editor and document with undo released, so the clear is not undoable. Clearing the
	 * edits afterwards keeps undo from stepping back before this point.
	 */
	public void onSelect() {
if (xmlSource.getLeadingSource()==0) {
		
		undoSupport.detachDocumentListener();
		xmlSource.setLoaded(false);
		editor.setText("");
		xmlSource.setDocument(null);
	
		// update undoSupport save point, if not, undo takes to much back
		xmlSource.writeDoc();
		undoSupport.attachDocumentListener();
		undoSupport.discardEdits();
		xmlSource.setLoaded(true);
		// restre carret
		editor.setCaretPosition(0);
		
			
		}	
		
	}
	/**
	 * Superclass events plus NodeSchemaSource, e.g. 3 inherited events give 4.
	 */
	public Class[] getEvents() {
		Class[] events = super.getEvents();
		Class[] payload=new Class[events.length+1];
		for (int i=0;i<events.length;i++) {
			payload[i]=events[i];
		}
		payload[events.length]=NodeSchemaSource.class; 
		return payload;
	}

	// checks well formness or validates the source
	void validateSource(Document document) {
		xmlSource.checkOrValidate();
	}
	
}
