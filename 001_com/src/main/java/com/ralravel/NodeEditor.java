/*
 * Shows and edits the node selected elsewhere in the application: a top panel with the node's
 * value and a bottom table of its attributes, split vertically. The table's AttributeTableModel
 * holds the current node in its node field, and every event method compares incoming nodes against
 * that field to decide whether to refresh. loadNode resolves text nodes to their parent and
 * attributes to their owner element, swaps the model's node, then rebuilds the value panel through
 * showNodeDetails. Insert, remove and modify events either refresh the table or rebuild the value
 * panel, and a hierarchy listener rebuilds the panel when the value area's showing state changes.
 */
package com.ralravel;

import com.dd.gui.components.Frame;
import com.dd.resources.images.ImageResourceLoader;
import com.ralravel.xmlspear.Preferences;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.UIManager;
import javax.swing.table.TableColumn;
import javax.swing.text.BadLocationException;
import javax.swing.text.Element;
import javax.swing.text.PlainDocument;

import org.apache.xerces.dom.NodeImpl;
import org.apache.xerces.impl.dv.xs.XSSimpleTypeDecl;
import org.apache.xerces.xs.ElementPSVI;
import org.apache.xerces.xs.StringList;
import org.apache.xerces.xs.XSMultiValueFacet;
import org.apache.xerces.xs.XSObjectList;
import org.apache.xerces.xs.XSSimpleTypeDefinition;
import org.w3c.dom.Attr;
import org.w3c.dom.Node;

public final class NodeEditor extends NodeEventHandler implements HierarchyListener {
    private JSplitPane splitPane;
    /**
     * A fresh combo box replaces this one on each enumeration display, so listeners added for an
     * earlier node go away with the old instance.
     */
    private JComboBox editorCombo = new JComboBox();
    /**
     * One text area is reused for every node. showNodeDetails resets its editability, wrapping,
     * tooltip and listeners before each use because these carry over from the previous node.
     */
    private JTextArea valueArea = new JTextArea(" ");
    /**
     * This handler is added only while a non-compact element is shown and is removed at the start
     * of each rebuild, so it is never attached more than once.
     */
    private NodeEditorNotAdjacentTextClickListener valueMouseHandler = new NodeEditorNotAdjacentTextClickListener(this);
    private JPanel attributesPanel;
    /**
     * The node field of this table's AttributeTableModel is the current node that every event
     * method checks against.
     */
    JTable table;
    Frame frame;
    int lineCount = -1;
    
    public NodeEditor(Node node, String name, String description, 
                      JToolBar toolBar) {
        super(name, true);
        setDescription(description);
        this.icon = new ImageIcon(ImageResourceLoader.class.getResource("xmlObject.gif"));
        frame = Frame.getInstance();
        JPanel tablePanel = new JPanel(new BorderLayout());
        tablePanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder("Attributes"), 
                                                                BorderFactory.createEmptyBorder(5, 5, 5, 5)));
        attributesPanel = new JPanel();
        attributesPanel.setLayout(new BoxLayout(attributesPanel, BoxLayout.PAGE_AXIS));
        // The model starts without a node; the first loadNode call fills it in.
        AttributeTableModel tableModel = new AttributeTableModel((Node) null);
        table = new NodeTable(tableModel);
        table.setShowGrid(true);
        table.setGridColor(Preferences.getTableViewGridColor());
        // Ends a running cell edit when focus leaves the table, instead of leaving the cell in
        // edit mode.
        table.putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);
        table.addMouseListener(new AttributePopupListener(this));
        table.getTableHeader().addMouseListener(new EditorView(this));
        // Column 0 is the narrow validity-icon column, and column 2 holds attribute values with a
        // tooltip renderer and the DOM cell editor. The model must therefore supply at least three
        // columns.
        table.getColumnModel().getColumn(0).setMaxWidth(14);
        table.getColumnModel().getColumn(0).setCellRenderer(new AttributeValidityRenderer());
        table.getColumnModel().getColumn(2).setCellRenderer(new TooltipCellRenderer());
        TableColumn valueColumn = table.getColumnModel().getColumn(2);
        valueColumn.setCellEditor(new DomCellEditor(this, table.getFont()));
        JScrollPane scrollPane = new JScrollPane(table);
        scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
        tablePanel.add(scrollPane, BorderLayout.CENTER);
        // This sets a UIManager default for the whole application, so it also affects split panes
        // created later, not only this one.
        UIManager.put("SplitPaneDivider.border", new javax.swing.plaf.basic.BasicBorders.MarginBorder());
        splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT, 
                                   this.attributesPanel, tablePanel);
        splitPane.setContinuousLayout(true);
        splitPane.setOneTouchExpandable(true);
        splitPane.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        // Uses integer math: a preferred height of 500 gives 500 / 5 = 100, times 3 = 300 pixels
        // for the top panel. The resize weight then gives the top panel 40% of later size changes.
        splitPane.setDividerLocation((splitPane.getPreferredSize().height / 5) * 3);
        splitPane.setResizeWeight(0.4);
        JPanel contentPanel = new JPanel(new BorderLayout());
        contentPanel.add(splitPane, BorderLayout.CENTER);
        this.component = contentPanel;
    }

    /**
     * Measures the first line by loading the value into a throwaway JTextArea and reading the
     * offsets of the first line element. The length includes the line end, so "abc\ndef" and "abc"
     * both give 4, because a plain document keeps an implied newline after the last line. A null
     * value gives 0. A read failure prints its trace and returns the length set so far, normally
     * 0.
     */
    private static int firstLineLength(String value) {
        int length = 0;
        if (value != null) {
            JTextArea area = new JTextArea();
            try {
                area.read(new StringReader(value), null);
                int count = area.getDocument().getDefaultRootElement().getElementCount();
                if (count > 0) {;
                    Element element = area.getDocument().getDefaultRootElement().getElement(0);
                    length = element.getEndOffset() - element.getStartOffset();
                }
                area.setText("");
            }
            catch (IOException ioex) {
                ioex.printStackTrace();
            }
        }
        return length;
    }
    
    /**
     * Builds a separate document for read-only display. The first line is measured the same way as
     * in firstLineLength, so the values routed here match those kept off the editable path; a long
     * last line also gets the line end. A null value leaves the document empty.
     */
    private static PlainDocument createDocument(String value) {
        JTextArea area = new JTextArea();
        if (value != null) {
            try {
                area.read(new StringReader(value), null);
                int count = area.getDocument().getDefaultRootElement().getElementCount();
                if (count > 0) {
                    Element element = area.getDocument().getDefaultRootElement().getElement(0);
                    int length = element.getEndOffset() - element.getStartOffset();
                    // For a one-line value the first and last elements are the same, so the
                    // maximum equals the first line's length.
                    element = area.getDocument().getDefaultRootElement().getElement(count - 1);
                    length = Math.max(length, element.getEndOffset() - element.getStartOffset());
                    if (length > Settings.maxLongLineSize) {
                        // first or last line longer than the limit: append a line end
                        area.getDocument().insertString(area.getDocument().getLength(), "\n", null);
                    }
                }
            }
            catch (IOException ioex) {
                ioex.printStackTrace();
            }
            catch (BadLocationException blx) {
                blx.printStackTrace();
            }
        }
        else {
            area.setText(value);
        }
        // JTextArea.read installs a PlainDocument from the default editor kit, and a new JTextArea
        // also starts with one, so the cast holds on both paths.
        return (PlainDocument)area.getDocument();
    }
    
    /**
     * Rebuilds the value panel for the node and leaves one display there. It is read-only text for
     * an element whose text is not compact, or a combo box when the schema type lists enumeration
     * values. Otherwise it is a text area, editable only for content nodes whose first line fits
     * within Settings.maxLongLineSize.
     */
    private void showNodeDetails(final Node node) {
        String title = null;
        // The title only labels the panel border; node types without their own case fall back to
        // the element wording.
        switch (node.getNodeType()) {
        case Node.ATTRIBUTE_NODE:
            title = "Attribute " + node.getNodeName();
            break;
        case Node.CDATA_SECTION_NODE:
            title = "Cdata-Section";
            break;
        case Node.COMMENT_NODE:
            title = "Comment";
            break;
        case Node.DOCUMENT_NODE:
            title = "Document";
            break;
        case Node.DOCUMENT_TYPE_NODE:
            title = "DOCTYPE " + node.getNodeName();
            break;
        case Node.ELEMENT_NODE:
            title = "Element " + node.getNodeName();
            break;
        case Node.PROCESSING_INSTRUCTION_NODE:
            title = "Proocessing Instruction";
            break;
        default:
            title = "Element " + node.getNodeName();
        }
        this.attributesPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(title), 
                                                                          BorderFactory.createEmptyBorder(5, 5, 5, 5)));
        // Clearing the panel first means exactly one value display is in it after each rebuild.
        this.attributesPanel.removeAll();
        
        valueArea.setEditable(true); 
        
        valueArea.setLineWrap(true);
        valueArea.setToolTipText(null);
        // Both listeners are removed before any branch runs, so repeated rebuilds never stack
        // duplicates; only the non-compact branch adds them back.
        valueArea.removeMouseListener(valueMouseHandler);
        valueArea.removeHierarchyListener(this);
        String nodeValue = DocumentSerializer.getStringValue(node);
        ArrayList enumerations = new ArrayList();
        // Elements whose text DocumentSerializer does not report as compact get a read-only copy
        // and return here, before any enumeration lookup.
        if (node instanceof ElementPSVI && !DocumentSerializer.isCompactText(node)) {
            valueArea.setDocument(createDocument(nodeValue));
            valueArea.setEditable(false);
            valueArea.setToolTipText("Text not adjacent use the source or treetable view for editing");
            valueArea.addMouseListener(valueMouseHandler);
            this.attributesPanel.add(new JScrollPane(valueArea));
            this.attributesPanel.revalidate();
            // The hierarchy listener is added last, so hierarchyChanged can redisplay this node
            // when the area is later shown or hidden.
            valueArea.addHierarchyListener(this);
            return;
        }
        if (node instanceof ElementPSVI) {
            ElementPSVI psvi = (ElementPSVI)node;
            // Only a simple type declaration is searched for enumeration values. Other type
            // definitions leave the list empty, and the code falls through to the text area.
            if (psvi.getTypeDefinition() instanceof XSSimpleTypeDecl) {
                XSSimpleTypeDecl value = (XSSimpleTypeDecl)psvi.getTypeDefinition();
                XSObjectList facets = value.getMultiValueFacets();
                if (facets != null) {
                    for (int i = 0; i < facets.getLength(); i++) {
                        XSMultiValueFacet facet = (XSMultiValueFacet)facets.item(i);
                        StringList list = facet.getLexicalFacetValues();
                        // Multi-value facets of other kinds, such as patterns, are skipped.
                        if (facet.getFacetKind() == XSSimpleTypeDefinition.FACET_ENUMERATION) {
                            for (int j = 0; j < list.getLength(); j++) {
                                enumerations.add(list.item(j));
                            }
                        }
                    }
                }
            }
        }
        if (enumerations.size() > 0) {
            this.editorCombo = new JComboBox();
            this.editorCombo.setMaximumSize(new Dimension(800, 20));
            this.attributesPanel.add(editorCombo);
            // The combo starts editable and becomes non-editable once an item equals the node
            // value. With enumerations a and b and the value c, nothing matches, so the combo
            // stays editable and its text field shows c but refuses typing.
            editorCombo.setEditable(true);
            for (int i = 0; i < enumerations.size(); i++) {
                editorCombo.addItem(enumerations.get(i));
                if (enumerations.get(i).equals(nodeValue)) {
                    editorCombo.setSelectedIndex(i);
                    editorCombo.setEditable(false);
                }
            }
            if (editorCombo.isEditable()) {
                JTextField editor = (JTextField)editorCombo.getEditor().getEditorComponent();
                editor.setText(nodeValue);
                editor.setEditable(false);
            }
            // The listener is attached after the combo is filled and selected, so those
            // programmatic changes do not reach NodeValueComboListener. The method then returns
            // without adding the text area.
            editorCombo.addActionListener(new NodeValueComboListener(node));
            return;
        }
        else if (DocumentSerializer.isContentNode(node) && NodeEditor.firstLineLength(nodeValue) <= Settings.maxLongLineSize) {
            NodeDocument doc = new NodeDocument(this, node, false, true);
            valueArea.setDocument(doc);
            valueArea.setText(nodeValue);
            valueArea.setEditable(true);
            // Syncing is switched on only after setText has loaded the current value into the
            // NodeDocument.
            doc.syncEnabled = true;
        }
        else {
            valueArea.setDocument(createDocument(nodeValue));
            valueArea.setEditable(false);
        }
        this.attributesPanel.add(new JScrollPane(valueArea));
        this.attributesPanel.revalidate();
    }
    
    /**
     * Text nodes resolve to their parent, and attribute nodes load their owner element. Loading
     * the node already in the model does nothing, and a null node is ignored.
     */
    @Override
    public final void loadNode(Node node) {
        boolean newNode = true;
        node = NodeEditor.resolveElement(node);
        if (node == ((AttributeTableModel)this.table.getModel()).node) {
            // same node, so do not update
            newNode = false;
        }
        if (newNode && node != null) {
            Node nodeToLoad = node;
            if (node.getNodeType() == Node.ATTRIBUTE_NODE) {
                nodeToLoad = ((Attr)node).getOwnerElement();
            }
            AttributeTableModel tableModel = (AttributeTableModel)this.table.getModel();
            JTable tbl = this.table;
            AttributeTableModel model = tableModel;
            // The editor's pending value is discarded, not applied, before the model switches to
            // another node.
            if (tbl.isEditing()) {
                // cancel any running edit
                tbl.getCellEditor(tbl.getEditingRow(), tbl.getEditingColumn()).cancelCellEditing();
            }
            // Order matters: the model's node is set and the table refreshed before
            // showNodeDetails rebuilds the value panel for the same node.
            model.node = nodeToLoad;
            model.fireTableDataChanged();
            showNodeDetails(nodeToLoad);
        }
    }

    /**
     * An attribute change refreshes the table only when the attribute belongs to the current
     * element. A change to the current node itself rebuilds the value panel.
     */
    @Override
    public final void onNodeModified(Node node) {
        node = NodeEditor.resolveElement(node);
        if (node.getNodeType() == Node.ATTRIBUTE_NODE) {
            Attr attr = (Attr)node;
            AttributeTableModel tableModel = (AttributeTableModel)this.table.getModel();
            if (attr.getOwnerElement() == tableModel.node) {
                tableModel = (AttributeTableModel)this.table.getModel();
                tableModel.fireTableDataChanged();
            }
        }
        else if (node == ((AttributeTableModel)this.table.getModel()).node) {
            // While the value area has focus and is visible, the panel is left alone so the text
            // the user is typing is not replaced by a rebuild.
            if (this.valueArea.hasFocus() && this.valueArea.isVisible()) {
                String value = this.valueArea.getText();
                String xmlText = ((NodeImpl)node).getTextContent();
                value.equals(xmlText);
                return;
            }
            showNodeDetails(node);
        }
    }

    /**
     * Refreshing the table after validation makes the validity column re-render each attribute's
     * current state.
     */
    @Override
    public final void onValidated() {
        AttributeTableModel model = (AttributeTableModel)this.table.getModel();
        model.fireTableDataChanged();
    }

    /**
     * Returns null for any selection, unlike getToolbarActions, which returns an empty array.
     */
    @Override
    public final Action[] getMenuActions(Object selection) {
        return null;
    }

    @Override
    public final void refresh() {
        // NOP
    }

    /**
     * Only nodes that are Xerces NodeImpl instances are loaded; a problem without a related node
     * is ignored.
     */
    @Override
    public final void onProblemSelected(XmlProblem problem) {
        Node node = problem.relatedNode;
        if (node != null && node instanceof NodeImpl) {
            loadNode(node);
        }
    }

    @Override
    public final void reset() {
        // NOP
    }

    @Override
    public final void setIndex(int index) {
        // NOP
    }
    
    @Override
    public final void onNodeRemoved(Node child, Node parent, int index) {
        // A removed attribute refreshes the table when its former parent is the current node; a
        // removed text node is passed on to onNodeModified.
        if (child.getNodeType() == Node.ATTRIBUTE_NODE) {
            if (parent == ((AttributeTableModel)this.table.getModel()).node) {
                AttributeTableModel model = (AttributeTableModel)this.table.getModel();
                model.fireTableDataChanged();
            }
        }
        else if (child.getNodeType() == Node.TEXT_NODE) {
            onNodeModified(child.getParentNode());
        }
    }

    /**
     * An inserted attribute refreshes the table if it belongs to the current element. An inserted
     * text node counts as a change to its parent, which is redisplayed if it is the current node.
     */
    @Override
    public final void onNodeInserted(Node node) {
        if (node.getNodeType() == Node.ATTRIBUTE_NODE) {
            Attr attr = (Attr)node;
            AttributeTableModel model = (AttributeTableModel)this.table.getModel();
            if (attr.getOwnerElement() == model.node) {
                model = (AttributeTableModel)this.table.getModel();
                model.fireTableDataChanged();
            }
        }
        else if (node.getNodeType() == Node.TEXT_NODE) {
            onNodeModified(node.getParentNode());
        }
    }
    
    /**
     * Refreshes only the attribute table, and only when the resolved node is the one loaded; the
     * value panel is not rebuilt.
     */
    @Override
    public final void updateNode(Node node) {
        node = NodeEditor.resolveElement(node);
        if (node == ((AttributeTableModel)this.table.getModel()).node) {
            AttributeTableModel model = (AttributeTableModel)this.table.getModel();
            model.fireTableDataChanged();
        }
    }
    
    private static Node resolveElement(Node node) {
        // if the node is a text node, return its parent node (the element)
        if (node != null && node.getNodeType() == Node.TEXT_NODE) {
            return node.getParentNode();
        }
        return node;
    }

    // Redisplays the current node when the showing state changes.
    private boolean updating = false;
    /**
     * The updating flag blocks re-entry, since showNodeDetails removes and re-adds components and
     * listeners while it runs. The finally block clears the flag even if the rebuild throws.
     */
    @Override
    public final void hierarchyChanged(HierarchyEvent hierarchyEvent) {
        // The mask test passes only events whose flags include SHOWING_CHANGED; other hierarchy
        // changes alone are ignored.
        if (this.updating || 
            HierarchyEvent.SHOWING_CHANGED != (hierarchyEvent.getChangeFlags() & HierarchyEvent.SHOWING_CHANGED)) {
            return;
        }
        try {
            this.updating = true;
            AttributeTableModel model = (AttributeTableModel)this.table.getModel();
            if (model.node != null) {
                // force redisplay of the node details
                showNodeDetails(model.node);
            }
        }
        finally {
            this.updating = false;
        }
    }

    @Override
    public final Action[] getToolbarActions() {
        // there are no toolbar actions
        return new Action[0];
    }

}
