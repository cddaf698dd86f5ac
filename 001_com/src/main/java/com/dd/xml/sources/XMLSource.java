/*
 * Holds one XML source in two forms, a DOM tree and the text in a Swing editor, and an integer
 * leading-source flag says which form is current: 0 makes methods read the editor text and 1 makes
 * them read the DOM. setDocument stores a new DOM, attaches mutation listeners to it and refreshes
 * the tree views through the DocumentEditor model. writeDoc and getContentsAsDOM copy content
 * between the two forms. validateXML works out which kind of validation to use, asking the user
 * when it cannot tell, and then checks well-formedness of the text or validates the DOM. The
 * schema mapping table and the grammar pool table models are kept here and handed to the parser's
 * entity resolver.
 */
package com.dd.xml.sources;

import com.dd.gui.components.Frame;
import com.dd.sources.Source;
import com.ralravel.DefaultNodeItem;
import com.ralravel.XmlPrinter;
import com.ralravel.FileUtils;
import com.ralravel.ComboBoxIndexListener;
import com.ralravel.DocumentSerializer;
import com.ralravel.DoctypeHelper;
import com.ralravel.DomChangeListener;
import com.ralravel.DomValidator;
import com.ralravel.DocumentEditor;
import com.ralravel.GrammarTableModel;
import com.ralravel.SchemaEntityResolver;
import com.ralravel.SchemaMappingList;
import com.ralravel.SchemaTableModel;
import com.ralravel.NamespaceMap;
import com.ralravel.NumberedNode;
import com.ralravel.OkCancelDialog;
import com.ralravel.OkPressedListener;
import com.ralravel.Settings;
import com.ralravel.SchemaEntry;
import com.ralravel.SchemaPopupVO;
import com.ralravel.TagEditDocument;
import com.ralravel.XmlValidationReporter;

import java.awt.Dimension;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.util.ArrayList;

import javax.swing.JComboBox;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.WindowConstants;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.Element;
import javax.swing.text.PlainDocument;

import org.apache.xerces.dom.DOMInputImpl;
import org.apache.xerces.util.XMLGrammarPoolImpl;
import org.w3c.dom.DOMConfiguration;
import org.w3c.dom.Node;
import org.w3c.dom.events.EventTarget;

public class XMLSource extends Source {
    /**
     * Shared model that owns the DOM, its listeners and the validator; built with this source so
     * its callbacks can read the leading-source flag and the table models.
     */
    private DocumentEditor documentModel = new DocumentEditor(this);
    private SchemaTableModel mappingTableModel = new SchemaTableModel(new SchemaMappingList());
    private XmlValidationReporter wellformedChecker = new XmlValidationReporter(this);
    private Document textDocument = null;
    /**
     * -1 means no validation type has been chosen yet; validateXML then tries to detect one from
     * the root element and, failing that, asks the user.
     */
    private int schemaValidationType = -1;
    /**
     * Starts at 1, so a new source treats the DOM as current until setLeadingSource changes it.
     */
    private int leadingSource = 1;
    private String fileEncoding = null;
    private String fileXMLEncoding = null;
    private boolean fileBOM = false;
    private String endOfLineString = null;
    private ArrayList problems;
    private JEditorPane editor = null;
    private boolean loaded = false;
    private boolean binaryPist = false;
    private boolean wellformed = false;
    /**
     * Starts with an empty Xerces grammar pool; its grammars are cached between parses, and DTD
     * grammars are removed after each text parse in getContentsAsDOM.
     */
    private GrammarTableModel grammarPoolTableModel = new GrammarTableModel(new XMLGrammarPoolImpl());
    private boolean autoValidating = false;
    private Node selectedNode;
    private String selectedNodeXpath;
    private NamespaceMap xpathNamespaceContext = null;
    private int offsetStart;
    private int offsetEnd;

    public XMLSource() {
    }

    public XMLSource(File f) {
        super(f);
    }

    public XMLSource(URL url) {
        super(url);
    }

    public org.w3c.dom.Document getDocument() {
        return this.documentModel.document;
    }

    public Document getTextDocument() {
        return this.textDocument;
    }

    public void setTextDocument(Document textDocument) {
        this.textDocument = textDocument;
    }

    /**
     * Whitespace-only nodes are removed before the DOM is stored, so the tree views and the
     * serializer never see them.
     */
    public void setDocument(org.w3c.dom.Document document) {
        if (document != null) {
            DocumentSerializer.removeWhitespaceNodes(document);
        }
        // The model field is set before the listeners are added, so any listener that fires can
        // already reach the new document through the model.
        DocumentEditor model = this.documentModel;
        model.document = document;
        if (document != null) {
            EventTarget target = (EventTarget) document;
            // The attribute listener is one shared instance owned by the model, while each of the
            // other four events gets its own new DomChangeListener.
            target.addEventListener("DOMAttrModified", model.attrListener, false);
            target.addEventListener("DOMCharacterDataModified", new DomChangeListener(model), false);
            target.addEventListener("DOMNodeInserted", new DomChangeListener(model), false);
            target.addEventListener("DOMNodeRemoved", new DomChangeListener(model), false);
            target.addEventListener("DOMSubtreeModified", new DomChangeListener(model), false);
            model.notifyNodeRenamed(model.eventSource, document);
            // Editor text is regenerated from the DOM only when the DOM leads, so text being
            // edited is not overwritten. A null document only puts the placeholder in the trees.
            if (model.source.getLeadingSource() == 1) {
                model.fireTextChanged(model.eventSource, document);
            }
        } else {
            model.notifyNodeRenamed(model.eventSource, DocumentEditor.notWellFormedDocument);
            model.fireTextChanged(model.eventSource, DocumentEditor.notWellFormedDocument);
        }
    }

    public boolean isDocumentBuild() {
        return this.documentModel.document != null;
    }

    public void setProblems(ArrayList arrayList) {
        this.problems = arrayList;
    }

    public ArrayList getProblems() {
        return this.problems;
    }

    /**
     * Answers from the editor text when the text leads and from the DOM when the DOM leads; any
     * other flag value gives false. Example: for <?xml version="1.0"?><!DOCTYPE a [<!ELEMENT a
     * ANY>]> the scan enters state 1 at "<?", reaches state 4 at "?>", jumps past "<!DOCTYPE" into
     * state 3, sees the space (5), the name a (6), the space (7) and then '[', and returns true.
     */
    public boolean hasInternalDTD() {
        if (getLeadingSource() == 0) {
            String text = getEditor().getText();
            // Small state machine over the prolog: skips comments and processing instructions,
            // then walks the DOCTYPE name and optional PUBLIC/SYSTEM ids looking for '['.
            int status = 0;
            char quote = '\"';
            for (int i = 0; i < text.length(); i++) {
                switch (status) {
                    // States 3 to 7 cover the whitespace after DOCTYPE, the root name and the gap
                    // after it; a character other than whitespace right after the keyword rejects
                    // the text.
                    case 3:
                        if (Character.isWhitespace(text.charAt(i))) {
                            status = 5;
                            break;
                        }
                        return false;
                    case 5:
                        if (!Character.isWhitespace(text.charAt(i))) {
                            status = 6;
                        }
                        break;
                    case 6:
                        if (Character.isWhitespace(text.charAt(i))) {
                            status = 7;
                            break;
                        }
                        if (text.substring(i).startsWith("[")) {
                            return true;
                        }
                        break;
                    case 7:
                        if (!Character.isWhitespace(text.charAt(i))) {
                            if (text.substring(i).startsWith("[")) {
                                return true;
                            }
                            // A word starting with P leads to states 8, 10 and 12, which read a
                            // quoted id and then continue in state 11 to read a second quoted id;
                            // a word starting with S goes straight to state 11 through state 9.
                            if (text.charAt(i) == 'P') {
                                status = 8;
                                break;
                            }
                            if (text.charAt(i) == 'S') {
                                status = 9;
                                break;
                            }
                            return false;
                        }
                        break;
                    case 8:
                        if (Character.isWhitespace(text.charAt(i))) {
                            status = 10;
                        }
                        break;
                    case 9:
                        if (Character.isWhitespace(text.charAt(i))) {
                            status = 11;
                        }
                        break;
                    case 10:
                        if (!Character.isWhitespace(text.charAt(i))) {
                            if (text.charAt(i) != '\"' && text.charAt(i) != '\'') {
                                return false;
                            }
                            // The opening quote is stored so the id ends only at the same quote
                            // character, which lets a double quote appear inside a single-quoted
                            // id and the other way round.
                            quote = text.charAt(i);
                            status = 12;
                        }
                        break;
                    case 11:
                        if (!Character.isWhitespace(text.charAt(i))) {
                            if (text.charAt(i) != '\"' && text.charAt(i) != '\'') {
                                return false;
                            }
                            quote = text.charAt(i);
                            status = 13;
                        }
                        break;
                    case 12:
                        if (text.charAt(i) != quote) {
                            break;
                        }
                        status = 11;
                        break;
                    case 13:
                        if (text.charAt(i) != quote) {
                            break;
                        }
                        status = 14;
                        break;
                    // After the last quoted id, '[' means an internal subset; a word starting with
                    // N sends the scan through states 15 to 18, which skip that word and one more
                    // token before looking for '['.
                    case 14:
                        if (!Character.isWhitespace(text.charAt(i))) {
                            if (text.substring(i).startsWith("[")) {
                                return true;
                            }
                            if (text.charAt(i) == 'N') {
                                status = 15;
                                break;
                            }
                            return false;
                        }
                        break;
                    case 15:
                        if (Character.isWhitespace(text.charAt(i))) {
                            status = 16;
                        }
                        break;
                    case 16:
                        if (!Character.isWhitespace(text.charAt(i))) {
                            status = 17;
                        }
                        break;
                    case 17:
                        if (Character.isWhitespace(text.charAt(i))) {
                            status = 18;
                        }
                        break;
                    case 18:
                        if (!Character.isWhitespace(text.charAt(i))) {
                            if (text.substring(i).startsWith("[")) {
                                return true;
                            }
                            return false;
                        }
                        break;
                    // States 0, 1, 2 and 4 fall through here: outside comments, "<!--" enters
                    // state 2, "<?" enters state 1 and "<!DOCTYPE" enters state 3, and any other
                    // tag, such as the root start tag, ends the scan with false because the prolog
                    // is over.
                    default:
                        switch (text.charAt(i)) {
                            case '<':
                                if (status != 2) {
                                    if (text.substring(i).startsWith("<!--")) {
                                        // The index is moved to the last character of the matched
                                        // opening, and the loop's own increment moves it past.
                                        i += 3;
                                        status = 2;
                                        continue;
                                    }
                                    if (text.substring(i).startsWith("<?")) {
                                        i++;
                                        status = 1;
                                        continue;
                                    }
                                    if (text.substring(i).startsWith("<!DOCTYPE")) {
                                        i += 8;
                                        status = 3;
                                        continue;
                                    }
                                    return false;
                                }
                                continue;
                            case '>':
                                if (status == 2) {
                                    // A '>' ends a comment only when "--" comes right before it;
                                    // in other states a '>' right after '?' ends a processing
                                    // instruction; both return the scan to state 4.
                                    if (text.substring(0, i).endsWith("--")) {
                                        status = 4;
                                    }
                                    continue;
                                }
                                if (text.substring(0, i).endsWith("?")) {
                                    status = 4;
                                }
                                continue;
                            default:
                                continue;
                        }
                }
            }
            return false;
        }
        if (getLeadingSource() == 1) {
            return DocumentSerializer.hasInternalSubset(this.documentModel.document);
        }
        return false;
    }

    public DocumentEditor getDocumentModel() {
        return this.documentModel;
    }

    /**
     * Any path ending in "dtd", in any case, gives 1, and everything else, null included, gives 0;
     * for example a.DTD gives 1 and a.xsd gives 0.
     */
    public static int determineSchemaType(File file) {
        if (file == null || !file.getAbsolutePath().toLowerCase().endsWith("dtd")) {
            return 0;
        }
        return 1;
    }

    public int getSchemaValidationType() {
        return this.schemaValidationType;
    }

    /**
     * Setting the value already stored does nothing; only a real change calls
     * switchSchemaValidationType, which can validate again.
     */
    public void setSchemaValidationType(int type) {
        if (type != this.schemaValidationType) {
            this.schemaValidationType = type;
            switchSchemaValidationType();
        }
    }

    public int getLeadingSource() {
        return this.leadingSource;
    }

    /**
     * Listeners get the new value through a NumberedNode event. Switching to 1 also validates at
     * once, so the DOM is checked as soon as it becomes current.
     */
    public void setLeadingSource(int leadingSource2) {
        this.leadingSource = leadingSource2;
        getSourceComponentManager().fireEvent(new NumberedNode(null, leadingSource2));
        if (leadingSource2 == 1) checkOrValidate();
    }

    public String getFileEncoding() {
        return this.fileEncoding;
    }

    public void setFileEncoding(String fileEncoding2) {
        this.fileEncoding = fileEncoding2;
    }

    public boolean isFileBOM() {
        return this.fileBOM;
    }

    public String getFileXMLEncoding() {
        return this.fileXMLEncoding;
    }

    public void setFileBOM(boolean fileBOM2) {
        this.fileBOM = fileBOM2;
    }

    public void setFileXMLEncoding(String fileXMLEncoding2) {
        this.fileXMLEncoding = fileXMLEncoding2;
    }

    public String getEndOfLineString() {
        return this.endOfLineString;
    }

    public void setEndOfLineString(String endOfLineString2) {
        this.endOfLineString = endOfLineString2;
    }

    /**
     * Reads the declared encoding from at most the first 1024 characters of the text when the text
     * leads, or from the DOM's xmlEncoding otherwise. Values of three characters or fewer, and
     * text read errors, give null.
     */
    public String getCurrentXMLEncoding() {
        if (getLeadingSource() == 0) {
            if (getTextDocument() != null) {
                try {
                    String encoding = getXMLEncodingFromText(getTextDocument().getText(0, Math.min(getTextDocument().getLength(), 1024)));
                    if (encoding == null || encoding.length() <= 3) {
                        return null;
                    }
                    return encoding;
                } catch (BadLocationException e) {
                    e.printStackTrace();
                    return null;
                }
            }
        } else if (getDocument() != null) {
            return getDocument().getXmlEncoding();
        }
        return null;
    }

    /**
     * Takes the character right after "encoding=" as the delimiter and returns what comes before
     * the next copy of it. Example: in <?xml version="1.0" encoding="UTF-8"?> the key is at 20, so
     * the delimiter is the quote at 29 and the value is UTF-8. A key at position 0, or one too
     * close to the end of the text, gives null.
     */
    public static String getXMLEncodingFromText(String text) {
        int index;
        if (!(text == null || (index = text.indexOf("encoding=")) <= 0)) {
            int delimIndex = index + "encoding=".length();
            if (text.length() > delimIndex + 2) {
                String delim = text.substring(delimIndex, delimIndex + 1);
                int valueLength = text.substring(delimIndex + 1).indexOf(delim);
                if (valueLength >= 0) {
                    return text.substring(delimIndex + 1, delimIndex + 1 + valueLength);
                }
            }
        }
        return null;
    }

    public boolean isLoaded() {
        return this.loaded;
    }

    /**
     * When the DOM leads, the editor text is first rebuilt from it, so the returned text always
     * matches the current form.
     */
    @Override
    public String getContents() {
        if (getLeadingSource() != 0) {
            writeDoc();
        }
        return this.editor.getText();
    }

    /**
     * When the DOM leads, the live document is returned without a copy. Otherwise the editor text
     * is parsed without validation, keeping CDATA sections and entity reference nodes. Any
     * exception gives null, so callers must treat null as a failed parse.
     */
    public org.w3c.dom.Document getContentsAsDOM() {
        if (getLeadingSource() == 1) {
            return getDocument();
        }
        try {
            DomValidator textParser = getDocumentModel().validator;
            StringReader reader = new StringReader(getEditor().getText());
            DOMInputImpl input = new DOMInputImpl();
            // The file path is given as system id, so relative references in the text resolve
            // against the file's location.
            if (textParser.source.getFile() != null) {
                input.setSystemId(textParser.source.getFile().getAbsolutePath());
            }
            input.setCharacterStream(reader);
            DOMConfiguration domConfig = textParser.parser.getDomConfig();
            domConfig.setParameter("datatype-normalization", Boolean.FALSE);
            domConfig.setParameter("error-handler", textParser);
            domConfig.setParameter("validate", Boolean.FALSE);
            domConfig.setParameter("psvi", Boolean.TRUE);
            domConfig.setParameter("http://apache.org/xml/properties/internal/entity-resolver",
                    new SchemaEntityResolver(0, textParser.source.getMappingTableModel(),
                            textParser.source.getGrammarPoolTableModel(), textParser.isValidationEnabled(), false));
            domConfig.setParameter("cdata-sections", Boolean.TRUE);
            domConfig.setParameter("http://apache.org/xml/features/dom/create-entity-ref-nodes", Boolean.TRUE);
            org.w3c.dom.Document document = textParser.parser.parse(input);
            // DTD grammars cached during this parse are dropped from the pool, and the table is
            // told to refresh so its view matches the pool.
            textParser.source.getGrammarPoolTableModel().removeDtdGrammars();
            textParser.source.getGrammarPoolTableModel().fireTableDataChanged();
            return document;
        } catch (Exception e) {
            return null;
        }
    }

    public void setLoaded(boolean loaded2) {
        this.loaded = loaded2;
    }

    public JEditorPane getEditor() {
        return this.editor;
    }

    public void setEditor(JEditorPane editor2) {
        this.editor = editor2;
    }

    public void addSchemaMapping(SchemaEntry newSchemaMapping) {
        this.mappingTableModel.addRow(newSchemaMapping);
    }

    /**
     * Fills the editor's document from one of three sources: the DOM if one is built, else the
     * file, else the content held by the base class. rawMode is set for the whole rewrite and
     * cleared at the end.
     */
    public void writeDoc() {
        TagEditDocument doc = (TagEditDocument) this.editor.getDocument();
        doc.rawMode = true;
        if (isDocumentBuild()) {
            try {
                // The string serializer writes encoding="UTF-16" into the declaration. That
                // attribute is replaced by the DOM's own encoding, or removed when there is none.
                // Example: <?xml version="1.0" encoding="UTF-16"?> with an encoding of ISO-8859-1
                // becomes <?xml version="1.0" encoding="ISO-8859-1"?>, and with no encoding it
                // becomes <?xml version="1.0" ?>.
                String serialized = DocumentSerializer.serializeToString(getDocument(), "\n", true);
                doc.remove(0, doc.getLength());
                if (getDocument().getXmlEncoding() != null) {
                    int encodingAttrIndex = serialized.indexOf("encoding=\"UTF-16\"");
                    if (encodingAttrIndex >= 0) {
                        doc.insertString(0, serialized.substring(0, encodingAttrIndex), null);
                        doc.insertString(doc.getLength(), "encoding=\"" + getDocument().getXmlEncoding() + "\"", null);
                        doc.insertString(doc.getLength(), serialized.substring(encodingAttrIndex + "encoding=\"UTF-16\"".length()), null);
                    } else {
                        // When the serialized text has no UTF-16 attribute, XmlPrinter writes the
                        // DOM into the document instead.
                        new XmlPrinter(doc).write(getDocument());
                    }
                } else {
                    int encodingAttrIndex = serialized.indexOf("encoding=\"UTF-16\"");
                    if (encodingAttrIndex >= 0) {
                        doc.insertString(0, serialized.substring(0, encodingAttrIndex), null);
                        doc.insertString(doc.getLength(), "", null);
                        doc.insertString(doc.getLength(), serialized.substring(encodingAttrIndex + "encoding=\"UTF-16\"".length()), null);
                    } else {
                        System.err.println("Using custom serializer !;this should not happen!");
                        new XmlPrinter(doc).write(getDocument());
                    }
                }
            } catch (BadLocationException e) {
            }
        } else if (getFile() != null) {
            String encoding = getFileEncoding();
            BufferedReader reader = null;
            try {
                reader = FileUtils.newReader(getFile(), encoding);
                // For a UTF-8 file with a byte order mark, the first decoded character is read and
                // thrown away so the mark does not end up in the editor text.
                if (isFileBOM() && getFileEncoding().equals("UTF-8")) {
                    reader.read(new char[1]);
                }
                // While doc is filled, the editor shows a fresh empty document; doc is put back
                // after reading and the long-line check, or in the finally block on an error.
                this.editor.setText("");
                this.editor.setDocument(new TagEditDocument(this.editor));
                this.editor.getEditorKit().read(reader, doc, 0);
                // A last line longer than Settings.maxLongLineSize gets a newline appended. That
                // changes the content, and the change is saved with the file, hence the warning.
                if (getLastLineSize(doc) > Settings.maxLongLineSize) {
                    doc.insertString(doc.getLength(), "\n", null);
                    showWarning();
                }
                this.editor.setDocument(doc);
            } catch (UnsupportedEncodingException ee) {
                ee.printStackTrace();
            } catch (FileNotFoundException ef) {
                ef.printStackTrace();
            } catch (IOException eio) {
                eio.printStackTrace();
            } catch (BadLocationException ee2) {
                ee2.printStackTrace();
            } finally {
                if (this.editor.getDocument() != doc) {
                    this.editor.setDocument(doc);
                }
                try {
                    if (reader != null) {
                        reader.close();
                    }
                } catch (IOException eio2) {
                    eio2.printStackTrace();
                }
            }
        } else {
            try {
                System.out.println("Open unformatted source pane with  given content");
                this.editor.setText("");
                this.editor.setDocument(new TagEditDocument(this.editor));
                // This branch has neither a DOM nor a file, so the text comes from the base
                // class's content and gets the same long-last-line handling as the file branch.
                this.editor.getEditorKit().read(new StringReader(super.getContents()), doc, 0);
                if (getLastLineSize(doc) > Settings.maxLongLineSize) {
                    doc.insertString(doc.getLength(), "\n", null);
                    showWarning();
                }
                this.editor.setDocument(doc);
            } catch (BadLocationException e1) {
                e1.printStackTrace();
            } catch (IOException e2) {
                e2.printStackTrace();
            }
        }
        doc.rawMode = false;
    }

    /**
     * Returns the span of the root's last line element, which counts the newline that ends it; for
     * a PlainDocument whose last line is abc the result is 4, because the document always ends
     * with an implied newline.
     */
    public int getLastLineSize(PlainDocument doc) {
        int e;
        int k = doc.getDefaultRootElement().getElementCount();
        if (k > 0) {
            Element e2 = doc.getDefaultRootElement().getElement(k - 1);
            e = e2.getEndOffset() - e2.getStartOffset();
        } else {
            e = 0;
        }
        return e;
    }

    /**
     * Shown after writeDoc appends a newline to a long last line. The dialog offers only an Ok
     * option.
     */
    public void showWarning() {
        Object[] options = {"Ok"};
        JOptionPane.showOptionDialog(Frame.getInstance(), "The texteditor changed he content by adding an empty line at the end, due to problems with displaying files with very long last lines.\nIf you save the file this extra line will also be included!", "Change warning", 0, 2, null, options, options[0]);
    }

    public boolean isBinaryPist() {
        return this.binaryPist;
    }

    public void setBinaryPist(boolean binaryPist2) {
        this.binaryPist = binaryPist2;
    }

    public XMLGrammarPoolImpl getGrammarPool() {
        return (XMLGrammarPoolImpl) this.grammarPoolTableModel.grammarPool;
    }

    /**
     * The table is refreshed after the pool is swapped, so views show the new pool's grammars.
     */
    public void setGrammarPool(XMLGrammarPoolImpl grammarPool) {
        this.grammarPoolTableModel.grammarPool = grammarPool;
        this.grammarPoolTableModel.fireTableDataChanged();
    }

    public void clearGrammarPool() {
        this.grammarPoolTableModel.grammarPool.clear();
        this.grammarPoolTableModel.fireTableDataChanged();
    }

    public boolean isAutoValidating() {
        return this.autoValidating;
    }

    public void setAutoValidating(boolean autoValidating2) {
        this.autoValidating = autoValidating2;
    }

    /**
     * Returns the root element's two-part name from the DOCTYPE in the text or from the DOM,
     * whichever leads; any other flag value gives null.
     */
    public String[] getRoot() {
        if (getLeadingSource() == 0) {
            return DoctypeHelper.parseDoctype(this.editor.getText());
        }
        if (getLeadingSource() == 1) {
            return DocumentSerializer.getRootElementName(getDocument());
        }
        return null;
    }

    /**
     * Listeners are notified only when a component manager exists. After that, text sources are
     * checked again and DOM sources validated again, but only when auto-validation is on.
     */
    public void switchSchemaValidationType() {
        if (getSourceComponentManager() != null) {
            getSourceComponentManager().fireEvent(new DefaultNodeItem(null));
            if (getLeadingSource() == 0 && isAutoValidating()) {
                checkOrValidate();
            }
        }
        if (getLeadingSource() == 1 && getDocument() != null && isAutoValidating()) {
            validateXML();
        }
    }

    public void checkOrValidate() {
        validateXML();
    }

    /**
     * When no type is set and auto-validation is on, the root element chooses the type: stylesheet
     * with a first part ending in XSL/Transform, or schema with one ending in XMLSchema, sets the
     * extension and type 0. Setting the type calls switchSchemaValidationType, which can enter
     * this method again; that inner call skips detection because the type is no longer -1.
     */
    public void validateXML() {
        if (getSchemaValidationType() == -1 && isAutoValidating()) {
            String[] rootElement = getRoot();
            String prefix = null;
            String localName = null;
            if (rootElement != null) {
                prefix = rootElement[0];
                localName = rootElement[1];
            }
            if (localName != null) {
                if (localName.equals("stylesheet")) {
                    if (prefix != null && prefix.endsWith("XSL/Transform")) {
                        setExtensionNew("xsl");
                        setSchemaValidationType(0);
                    }
                } else if (localName.equals("schema")) {
                    if (prefix != null && prefix.endsWith("XMLSchema")) {
                        setExtensionNew("xsd");
                        setSchemaValidationType(0);
                    }
                }
            }
            // Detection failed, so the user picks the type; the label and the combo box are each
            // (270 / 9) << 2 = 120 pixels wide.
            if (getSchemaValidationType() == -1) {
                SchemaPopupVO popup = new SchemaPopupVO();
                OkCancelDialog occ = new OkCancelDialog(null, "Specify type of validation", true, popup);
                JPanel c = new JPanel();
                c.setPreferredSize(new Dimension(270, 60));
                JLabel jl = new JLabel("Validate against");
                jl.setPreferredSize(new Dimension((c.getPreferredSize().width / 9) << 2, 25));
                c.add(jl);
                JComboBox jc = new JComboBox<>(occ.schema.schemaTypes);
                jc.setPreferredSize(new Dimension((c.getPreferredSize().width / 9) << 2, 25));
                jc.setSelectedIndex(occ.schema.selectedSchemaType);
                jc.addActionListener(new ComboBoxIndexListener(occ));
                c.add(jc);
                occ.setCenter(c);
                occ.addOkActionListener(new OkPressedListener(occ));
                occ.center();
                // The window close control does not dismiss the
                // dialog; the type is read from popup once setVisible returns.
                occ.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
                occ.getRootPane().setDefaultButton(occ.btOk);
                occ.setVisible(true);
                // The value picked in the dialog is stored through the setter, so a new value
                // triggers another switch and validation.
                setSchemaValidationType(popup.selectedSchemaType);
            }
        }
        // Text sources get only a well-formedness check: a result of 3 marks the text as not
        // well-formed and any other result marks it well-formed. DOM sources are validated through
        // the model instead.
        if (getLeadingSource() == 0) {
            if (this.wellformedChecker.check(getTextDocument()) == 3) {
                setWellformed(false);
            } else {
                setWellformed(true);
            }
        } else if (getDocument() != null && getLeadingSource() == 1) {
            getDocumentModel().validateDocument();
        }
    }

    /**
     * Tests the URL suffix (xsl or xslt), then the stored extension, then the root element. A
     * match found from the root element also stores the xsl extension, so later calls return on
     * the quicker extension test.
     */
    public boolean isXsl() {
        if (getUrl() != null && (getUrl().toString().endsWith("xsl") || getUrl().toString().endsWith("xslt"))) {
            return true;
        }
        if (getExtensionNew() != null && getExtensionNew().endsWith("xsl")) {
            return true;
        }
        String[] rootElement = getRoot();
        String prefix = null;
        String localName = null;
        if (rootElement != null) {
            prefix = rootElement[0];
            localName = rootElement[1];
        }
        if (localName == null || !localName.equals("stylesheet") || prefix == null || !prefix.endsWith("XSL/Transform")) {
            return false;
        }
        setExtensionNew("xsl");
        return true;
    }

    /**
     * Unlike isXsl, only the URL suffix and the stored extension are tested, so a schema detected
     * only from its root element counts here only after validateXML has set the xsd extension.
     */
    public boolean isXsd() {
        if (getUrl() != null && getUrl().toString().endsWith("xsd")) {
            return true;
        }
        if (getExtensionNew() == null || !getExtensionNew().endsWith("xsd")) {
            return false;
        }
        return true;
    }

    public SchemaTableModel getMappingTableModel() {
        return this.mappingTableModel;
    }

    public GrammarTableModel getGrammarPoolTableModel() {
        return this.grammarPoolTableModel;
    }

    public void setGrammarPoolTableModel(GrammarTableModel grammarPoolTableModel2) {
        this.grammarPoolTableModel = grammarPoolTableModel2;
    }

    public Node getSelectedNode() {
        return this.selectedNode;
    }

    public void setSelectedNode(Node selectedNode2) {
        this.selectedNode = selectedNode2;
    }

    public String getSelectedNodeXpath() {
        return this.selectedNodeXpath;
    }

    public void setSelectedNodeXpath(String selectedNodeXpath2) {
        this.selectedNodeXpath = selectedNodeXpath2;
    }

    public NamespaceMap getXpathNamespaceContext() {
        return this.xpathNamespaceContext;
    }

    public void setXpathNamespaceContext(NamespaceMap xpathNamespaceContext2) {
        this.xpathNamespaceContext = xpathNamespaceContext2;
    }

    public int getOffsetStart() {
        return this.offsetStart;
    }

    public void setOffsetStart(int offsetStart2) {
        this.offsetStart = offsetStart2;
    }

    public int getOffsetEnd() {
        return this.offsetEnd;
    }

    public void setOffsetEnd(int offsetEnd2) {
        this.offsetEnd = offsetEnd2;
    }

    public boolean isWellformed() {
        return this.wellformed;
    }

    /**
     * Every call fires a "changed" event from false to true, whatever the new value is, so
     * listeners must read isWellformed to learn the state.
     */
    public void setWellformed(boolean wellformed2) {
        this.wellformed = wellformed2;
        firePropertyChange("changed", Boolean.FALSE, Boolean.TRUE);
    }
}
