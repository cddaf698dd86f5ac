/*
 * Builds an XPath query view over one XMLSource: an expression field with bindings, copy and run
 * buttons, a sortable result table, three result actions and a status label. When
 * getLeadingSource() returns 0, refreshResults parses the editor text with a SAX filter to collect
 * prefixes and evaluates against that text; otherwise runXpath evaluates against the source's DOM
 * with prefixes from DocumentSerializer.collectPrefixes. Both paths clear the table first, try a
 * node-set result, fall back to a string result shown in the status label, and report errors
 * there. The actions' enabled states follow the table's row count, and updateNode reruns the DOM
 * query.
 */
package com.ralravel;

import com.dd.xml.sources.XMLSource;

import java.awt.BorderLayout;
import java.awt.Color;
import java.io.IOException;
import java.io.StringReader;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public final class XPathPanel extends NodeEventHandler {

    /** The table used to show the xpath results */
    public NodeTable table;

    /**
     * Holds the three result actions whose enabled state updateActionStates switches.
     */
    private JToolBar toolBar = new JToolBar();

    /** The model/data object that provides the xml content */
    public XMLSource source;

    /** Text field for the xpath expression */
    private JTextField xpathField = new JTextField(70);

    /**
     * Each query clears it, then it receives the no-result notice, a scalar result or an error
     * message.
     */
    private StatusLabel statusPanel = new StatusLabel(this);

    /**
     * Enabled only while the result table has rows, like deleteAllAction and editAction.
     */
    private AbstractAction removeAction = new ExportResultAction(this);

    /**
     * action to delete all result nodes from the document model
     */
    private AbstractAction deleteAllAction = new DeleteAllAction(this);

    private AbstractAction editAction = new MarkResultsAction(this);

    /**
     * Create the xpath view for the given source
     *
     * @param name
     *            the name of the view
     * @param source
     *            the xml source to query
     */
    public XPathPanel(final String name, XMLSource source) {
        super(name, false);
        this.source = source;
        // The NodeTableModel sits inside the SortingTableModel; runXpath and refreshResults cast
        // table.getModel() to SortingTableModel and unwrap it to reach the rows, so this nesting
        // must stay.
        SortingTableModel model = new SortingTableModel(new NodeTableModel());
        this.table = new NodeTable(model);
        model.setTableHeader(this.table.getTableHeader());

        // Columns 0 and 1 each get their own comparator, both built around this panel.
        model.setColumnComparator(0, new NodeNameComparator(this));
        model.setColumnComparator(1, new StringValueComparator(this));

        this.table.addMouseListener(new DoubleClickAdapter(this));

        this.table.getSelectionModel().addListSelectionListener(new SelectionForwarder(this));

        this.table.setShowGrid(true);
        this.table.setGridColor(new Color(234, 234, 234));

        this.table.getColumnModel().getColumn(0).setCellRenderer(new NodeCellRenderer());
        this.table.getColumnModel().getColumn(1).setCellRenderer(new TooltipCellRenderer());

        JPanel panel = new JPanel(new BorderLayout());

        //Put the actions into the toolBar

        toolBar.add(removeAction);
        toolBar.add(deleteAllAction);
        toolBar.add(editAction);

        // Sets the initial enabled state from the row count of the newly built table.
        updateActionStates();

        panel.add(toolBar, BorderLayout.NORTH);

        /* end toolbar actions */

        JPanel xpathBox = new JPanel(new RowColumnLayout());
        xpathBox.add(new JLabel("xpath:"), RowColumnLayout.LEADING);

        JPanel fieldBox = new JPanel(new BorderLayout());
        fieldBox.add(this.xpathField, BorderLayout.CENTER);
        JToolBar nsBarButton = new JToolBar();
        nsBarButton.add(new ShowBindingsAction(this));
        nsBarButton.add(new CopyXpathAction(this.source, this.xpathField));
        nsBarButton.add(new RunXPathAction(this));
        fieldBox.add(nsBarButton, BorderLayout.WEST);
        xpathBox.add(fieldBox);

        // JTextField fires its action listeners when Enter is pressed, so Enter in the expression
        // field reaches this panel through ActionForwarder.
        this.xpathField.addActionListener(new ActionForwarder(this));

        JPanel viewPanel = new JPanel(new BorderLayout());
        viewPanel.add(xpathBox, BorderLayout.NORTH);

        JScrollPane scrollPane = new JScrollPane(this.table);

        viewPanel.add(scrollPane, BorderLayout.CENTER);

        panel.add(viewPanel, BorderLayout.CENTER);
        panel.add(this.statusPanel, BorderLayout.SOUTH);

        // The assembled panel is stored in the inherited component field.
        this.component = panel;
    }

    /**
     * execute the xpath expression if present
     */
    private void runXpath() {
        XPath xp = null;
        String errorMessage = null;
        System.out.println("executeXpath");
        // Two casts unwrap SortingTableModel to the NodeTableModel that holds the rows.
        NodeTableModel tableModel = (NodeTableModel) ((SortingTableModel) this.table.getModel()).getModel();
        // Clearing first means every early return below leaves an empty table.
        tableModel.setNodes(new EmptyNodeList(this));
        this.statusPanel.setErrorMessage("");
        // On this path prefixes come from the DOM, not from the editor text.
        NamespaceMap namespaceContext = DocumentSerializer.collectPrefixes(this.source.getDocument());
        XPathFactory factory = XPathFactory.newInstance();

        xp = factory.newXPath();

        xp.setNamespaceContext(namespaceContext);

        try {
            // Compiling only validates the text; the compiled expression is discarded and evaluate
            // parses the text again.
            xp.compile(this.xpathField.getText());
        } catch (XPathExpressionException e) {
            // The cause's message is preferred over the wrapper's toString when there is one.
            if (e.getCause() != null) {
                errorMessage = e.getCause().getMessage();
                System.err.println(errorMessage);
                this.statusPanel.setErrorMessage("invalid xpath expression: " + errorMessage);
            } else {
                errorMessage = e.toString();
                System.err.println(errorMessage);
                this.statusPanel.setErrorMessage("invalid xpath expression: " + errorMessage);
            }
            return;
        } catch (Exception e) {
            errorMessage = e.toString();
            System.err.println(errorMessage);
            this.statusPanel.setErrorMessage("invalid xpath expression: " + errorMessage);
            return;
        }

        try {
            // A node-set is tried first; an expression such as count(//item) yields a number, the
            // conversion fails with XPathExpressionException, and the fallback below shows xpath
            // result = 3 for three matches.
            NodeList r = (NodeList) xp.evaluate(this.xpathField.getText(),
                    this.source.getDocument(),
                    XPathConstants.NODESET);
            // An empty node-set still replaces the table contents, with the notice in the status
            // label.
            if (r != null && r.getLength() == 0) {
                this.statusPanel.setNormalMessage("no result found");
            }
            tableModel.setNodes(r);
        } catch (XPathExpressionException e) {
            try {
                String result = xp.evaluate(this.xpathField.getText(), this.source.getDocument());
                System.out.println("xpath result = " + result);
                this.statusPanel.setNormalMessage("xpath result = " + result);

            } catch (XPathExpressionException innerE) {
                // When the string fallback fails too, the first exception e is reported, not
                // innerE.
                if (e.getCause() != null) {
                    errorMessage = e.getCause().getMessage();
                    System.err.println(errorMessage);
                    this.statusPanel.setErrorMessage(errorMessage);
                } else {
                    errorMessage = e.toString();
                    this.statusPanel.setErrorMessage(errorMessage);
                    e.printStackTrace();
                }
            }
            return;
        }
    }

    /**
     * update state for related actions if table contains node
     */
    private void updateActionStates() {
        // Called before and after each query in refreshResults, so the three actions match the
        // current row count.
        if (this.table.getRowCount() > 0) {
            this.removeAction.setEnabled(true);
            this.deleteAllAction.setEnabled(true);
            this.editAction.setEnabled(true);
        } else {
            this.removeAction.setEnabled(false);
            this.deleteAllAction.setEnabled(false);
            this.editAction.setEnabled(false);
        }
    }

    /**
     * run the xpath expression against the editor text when the xml source
     * leads, else against the document model
     */
    public final void refreshResults() {
        // This first call reflects the previous result rows; the call at the end reflects the new
        // ones.
        this.updateActionStates();
        NamespaceMap namespaceContext = null;
        XPath xp = null;
        String errorMessage = null;

        // every exit of the evaluation ends in the action state update below
        evaluation:
        if (this.source.getLeadingSource() == 0) {
            System.out.println("executeXpath");
            NodeTableModel tableModel = (NodeTableModel) ((SortingTableModel) this.table.getModel())
                    .getModel();
            // The table is emptied before parsing, so any break below leaves no stale rows.
            tableModel.setNodes(new EmptyNodeList(this));
            this.statusPanel.setErrorMessage("");
            XPathFactory factory = null;
            try {
                // A SAX error shows in the status label, while IO and parser configuration errors
                // only go to stderr and the status stays cleared; each case breaks to the final
                // state update.
                namespaceContext = this.parseWithNamespaces();
            } catch (SAXException e) {
                errorMessage = e.getMessage();
                System.err.println(errorMessage);
                this.statusPanel.setErrorMessage("xml could not be parsed: " + errorMessage);
                break evaluation;
            } catch (IOException e) {
                errorMessage = e.getMessage();
                System.err.println(errorMessage);
                break evaluation;
            } catch (ParserConfigurationException e) {
                errorMessage = e.getMessage();
                System.err.println(errorMessage);
                break evaluation;
            }
            // store the parsed context in the source
            this.source.setXpathNamespaceContext(namespaceContext);
            // A new XPath is created per run and given the prefixes just parsed from the editor
            // text.
            factory = XPathFactory.newInstance();

            xp = factory.newXPath();
            xp.setNamespaceContext(namespaceContext);

            try {
                // Same validation as in runXpath: the compiled result is only checked, not kept.
                xp.compile(this.xpathField.getText());
            } catch (XPathExpressionException e) {
                if (e.getCause() != null) {
                    errorMessage = e.getCause().getMessage();
                    System.err.println(errorMessage);
                    this.statusPanel.setErrorMessage("invalid xpath expression: " + errorMessage);
                } else {
                    errorMessage = e.toString();
                    System.err.println(errorMessage);
                    this.statusPanel.setErrorMessage("invalid xpath expression: " + errorMessage);
                }
                break evaluation;
            } catch (Exception e) {
                errorMessage = e.toString();
                System.err.println(errorMessage);
                this.statusPanel.setErrorMessage("invalid xpath expression: " + errorMessage);
                break evaluation;
            }
            try {

                // The XPath engine parses the editor text again from a fresh reader, independent
                // of the SAX pass in parseWithNamespaces, so the result nodes belong to that new
                // parse and not to the document model.
                NodeList r = (NodeList) xp.evaluate(this.xpathField.getText(),
                        new InputSource(new StringReader(this.source.getEditor().getText())),
                        XPathConstants.NODESET);
                if (r != null && r.getLength() == 0) {
                    this.statusPanel.setNormalMessage("no result found");
                }
                tableModel.setNodes(r);
            } catch (XPathExpressionException e) {
                try {
                    // Scalar fallback, reading the editor text once more.
                    String result = xp.evaluate(this.xpathField.getText(),
                            new InputSource(new StringReader(this.source.getEditor().getText())));
                    System.out.println("xpath result = " + result);
                    this.statusPanel.setNormalMessage("xpath result = " + result);

                } catch (XPathExpressionException innerE) {
                    // As in runXpath, the outer exception e is the one reported.
                    if (e.getCause() != null) {
                        errorMessage = e.getCause().getMessage();
                        System.err.println(errorMessage);
                        this.statusPanel.setErrorMessage(errorMessage);
                    } else {
                        errorMessage = e.toString();
                        this.statusPanel.setErrorMessage(errorMessage);
                        e.printStackTrace();
                    }
                }
            }
        } else {
            // Any other leading source is queried through the DOM in runXpath.
            this.runXpath();
        }
        // Runs after the table has its new rows, so the actions are enabled only when results
        // exist.
        this.updateActionStates();
    }

    private NamespaceMap parseWithNamespaces() throws IOException,
            ParserConfigurationException, SAXException {
        SAXParserFactory spf = SAXParserFactory.newInstance();
        // Namespace awareness is needed for prefix mappings to be reported to the filter.
        spf.setNamespaceAware(true);
        SAXParser sp = spf.newSAXParser();
        XPathTrackingFilter filter = new XPathTrackingFilter();
        // Registers the filter as lexical handler through the standard SAX property name; a parser
        // without that property makes setProperty throw a SAXException subtype.
        sp.setProperty("http://xml.org/sax/properties/lexical-handler", filter);
        this.source.getEditor().getDocument()
        .putProperty("__EndOfLine__", "\n");
        String text = this.source.getEditor().getText();
        filter.source = text;
        // The parser's XMLReader becomes the filter's parent, so filter.parse drives that reader
        // and its events pass through the filter.
        filter.setParent(sp.getXMLReader());
        filter.setEntityResolver(new EmptyDtdResolver(this));
        // A new map per call keeps prefixes from an earlier parse out of the result.
        filter.namespaces = new NamespaceMap();
        filter.parse(new InputSource(new StringReader(this.source.getEditor().getText())));
        // The map holds whatever the filter collected during parse.
        return filter.namespaces;
    }

    /* (non-Javadoc)
     * @see com.ralravel.NodeEventHandler#reset()
     */
    @Override public final void reset() {
		
    }

    /* (non-Javadoc)
     * @see com.ralravel.NodeEventHandler#refresh()
     */
    @Override public final void refresh() {
		
    }

    /* (non-Javadoc)
     * @see com.ralravel.NodeEventHandler#getToolbarActions()
     */
    @Override public final Action[] getToolbarActions() {
        // No toolbar actions: an empty array, not null.
        return new Action[0];
    }

    /* (non-Javadoc)
     * @see com.ralravel.NodeEventHandler#getMenuActions(java.lang.Object)
     */
    @Override public final Action[] getMenuActions(Object selectedNodes) {
        // Returns null, unlike getToolbarActions, so callers must check for it.
        return null;
    }

    @Override public final void onProblemSelected(XmlProblem problem) {
		
    }

    /* (non-Javadoc)
     * @see com.ralravel.NodeEventHandler#onNodeRemoved(org.w3c.dom.Node, org.w3c.dom.Node, int)
     */
    @Override public final void onNodeRemoved(Node removedNode, Node parentNode, int index) {
  		
    }

    /* (non-Javadoc)
     * @see com.ralravel.NodeEventHandler#setIndex(int)
     */
    @Override public final void setIndex(int index) {
		
    }

    /* (non-Javadoc)
     * @see com.ralravel.NodeEventHandler#onNodeInserted(org.w3c.dom.Node)
     */
    @Override public final void onNodeInserted(Node insertedNode) {
		
    }

    /**
     * re-run the xpath expression when a node is updated
     */
    @Override public final void updateNode(Node updatedNode) {
        // Only a non-empty expression is rerun, and always through runXpath against the DOM,
        // whatever the leading source.
        if (this.xpathField.getText() != null && this.xpathField.getText().length() > 0) {
            this.runXpath();
        }
    }

    /* (non-Javadoc)
     * @see com.ralravel.NodeEventHandler#onValidated()
     */
    @Override public final void onValidated() {
		
    }

    /* (non-Javadoc)
     * @see com.ralravel.NodeEventHandler#loadNode(org.w3c.dom.Node)
     */
    @Override public final void loadNode(Node newNode) {
		
    }

    /* (non-Javadoc)
     * @see com.ralravel.NodeEventHandler#onNodeModified(org.w3c.dom.Node)
     */
    @Override public final void onNodeModified(Node modifiedNode) {
		
    }

    /**
     * Gets the namespace context, parsed from the editor text when the xml
     * source leads, else collected from the document model
     * @return the namespace context, or null if the editor text could not be parsed
     */
    public final NamespaceMap getNamespaceContext() {
        NamespaceMap namespaceContext = null;
        // Same split as refreshResults, but the parsed map is not stored in the source.
        if (this.source.getLeadingSource() == 0) {
            try {
                namespaceContext = this.parseWithNamespaces();
            } catch (SAXException e) {
                // A SAX failure shows the cause's message when there is one, else its own.
                if (e.getCause() != null) {
                    System.err.println(e.getCause().getMessage());
                    this.statusPanel.setErrorMessage(e.getCause().getMessage());
                } else {
                    this.statusPanel.setErrorMessage(e.getMessage());
                }
            } catch (IOException e) {
                // IO and configuration failures go only to stderr; both still return null.
                System.err.println(e.getMessage());
            } catch (ParserConfigurationException e) {
                System.err.println(e.getMessage());
            }
        } else {
            namespaceContext = DocumentSerializer.collectPrefixes(this.source
                    .getDocument());
        }
        return namespaceContext;
    }

    /**
     * fire an event for the node in the selected result row, if any
     */
    static void fireSelectedNode(XPathPanel panel) {
        // getSelectedRow returns -1 when nothing is selected, so no event is fired then.
        if (panel.table.getSelectedRow() >= 0) {
            SortingTableModel model = (SortingTableModel) panel.table.getModel();
            Node node = (Node) model.getValueAt(panel.table.getSelectedRow(), 0);
            // A null value in column 0 fires nothing.
            if (node != null) {
                panel.fireEvent(new NodeChangeEvent(panel, node));
            }
        }
    }
}
