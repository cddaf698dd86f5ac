/*
 * Shows the DOM of an XMLSource as an editable tree table and keeps the view and the source in
 * step. The constructor builds the model, tree table, renderers, editors and key bindings, plus a
 * bottom bar with the XPath of the current node and a text-node toggle, and then publishes the
 * panel as the component. A tree selection flows through valueChanged to event listeners, the path
 * field and the source's selected node. The on-node handlers turn DOM changes into tree model
 * events. canLeave stores the selection in the source as an XPath, and onTabSelected evaluates it
 * to restore the selection.
 */
package com.ralravel;

import com.dd.xml.sources.XMLSource;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.Action;
import javax.swing.BoxLayout;
import javax.swing.InputMap;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.ToolTipManager;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreePath;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.apache.xerces.dom.NodeImpl;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public final class XmlNodePanel extends NodeEventHandler implements TreeSelectionListener {
    /**
     * Tree table over the DomTreeModel2; every handler reaches the DOM model through the table's
     * TreeViewModel and its nodeModel.
     */
    TreeTable treeTable;
    /**
     * Read-only field showing the XPath of the current node, set by updatePathText.
     */
    JTextField pathField = new JTextField();

    private Action expandAction;
    private Action collapseAction;
    private Action expandAllAction;
    private Action collapseAllAction;
    private Action findAction;
    /**
     * Source whose selected node, stored XPath, namespace context and leading-source value this
     * panel reads and writes.
     */
    private XMLSource source;

    /**
     * if the selection is in progress from the treetable.
     */
    private boolean selectionInProgress = false;

    public XmlNodePanel(final XMLSource document, final String type, String name, JToolBar toolbar) {
        super(type, false);

        source = document;
        // The model is built even when the source has no document; the root is expanded further
        // down only when a document exists.
        final DomTreeModel2 model = new DomTreeModel2(document.getDocument());
        treeTable = new TreeTable(model);

        // remap tab and backwards-tab
        InputMap inputMap = treeTable.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        // Tab is not rebound. The action key that Tab already maps to in the table's ancestor
        // input map is looked up and given a new action, so the stroke stays and only its
        // behaviour changes. Shift+Tab is handled the same way.
        KeyStroke tabKey = KeyStroke.getKeyStroke(KeyEvent.VK_TAB, 0);
        treeTable.getActionMap().put(inputMap.get(tabKey), new TabIndentAction(treeTable));

        KeyStroke backtabKey = KeyStroke.getKeyStroke(KeyEvent.VK_TAB, KeyEvent.SHIFT_MASK);
        treeTable.getActionMap().put(inputMap.get(backtabKey), new TabBackAction(treeTable));

        // duplicate the selected node by CTRL-d with the given model
        KeyStroke duplicateKey =
            KeyStroke.getKeyStroke(KeyEvent.VK_D, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask());
        // The menu shortcut modifier is Ctrl on most platforms and Command on macOS.
        inputMap.put(duplicateKey, "duplicateElement");
        treeTable.getActionMap().put("duplicateElement", new DuplicateElementAction(treeTable.getTree(), treeTable));

        // delete the selected node
        KeyStroke deleteKey = KeyStroke.getKeyStroke("shift DELETE");
        // Shift+Delete and Shift+Backspace share one action name, so both strokes run the same
        // delete action.
        inputMap.put(deleteKey, "deleteNode");
        deleteKey = KeyStroke.getKeyStroke("shift BACK_SPACE");
        inputMap.put(deleteKey, "deleteNode");
        Action deleteAction = new DeleteAction(treeTable.getTree(), treeTable, false);
        treeTable.getActionMap().put("deleteNode", deleteAction);

        treeTable.getTree().setCellRenderer(new DomTreeCellRenderer());
        // Column 1 gets the node value renderer, and its editor wraps a DomCellEditor that holds
        // this panel.
        treeTable.getColumnModel().getColumn(1).setCellRenderer(new NodeValueCellRenderer());

        DomCellEditor domEditor = new DomCellEditor(this, treeTable.getFont());
        treeTable.getColumnModel().getColumn(1).setCellEditor(new NodeViewEditor(domEditor));
        treeTable.addMouseListener(new XmlTreeEditor());
        // Tree selections reach valueChanged below.
        treeTable.getTree().addTreeSelectionListener(this);
        treeTable.getTree().setScrollsOnExpand(true);
        ToolTipManager.sharedInstance().registerComponent(treeTable.getTree());
        treeTable.setShowGrid(true);
        treeTable.setGridColor(new Color(234, 234, 234));
        treeTable.setIntercellSpacing(new Dimension(1, 1));
        // Swing client property that makes the table end an edit when it loses focus, so a typed
        // value is not left pending in the editor.
        treeTable.putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);

        // These actions are bound to shortcuts further down; the expand-all, collapse-all and find
        // actions are also returned by getToolbarActions.
        expandAction = new com.ralravel.ExpandAction(treeTable.getTree());
        collapseAction = new com.ralravel.CollapseNodeAction(treeTable.getTree());

        expandAllAction = new com.ralravel.ExpandAllAction(treeTable.getTree());
        collapseAllAction = new com.ralravel.FullyCollapseNodeAction(treeTable.getTree());

        findAction = new com.ralravel.FindAction(treeTable);

        setDescription(name);
        JPanel panel = new JPanel(new BorderLayout());
        JScrollPane scrollPane = new JScrollPane(treeTable);
        panel.add(scrollPane, BorderLayout.CENTER);

        JToolBar bottomBar = new JToolBar();
        JLabel label1 = new JLabel("current path ");
        pathField.setEditable(false);
        pathField.addMouseListener(new SelectAllMouseAdapter(this));
        pathField.setBackground(Color.white);
        bottomBar.add(label1);
        bottomBar.add(pathField);

        JCheckBox showTextBox = new JCheckBox("Show textnodes");
        showTextBox.addActionListener(new com.ralravel.TreeCheckBoxActionListener(this, showTextBox));
        JPanel holder = new JPanel();
        holder.setLayout(new BoxLayout(holder, BoxLayout.LINE_AXIS));
        // The holder takes the checkbox's preferred width and a fixed height of 25 pixels.
        holder.setPreferredSize(new Dimension(showTextBox.getPreferredSize().width, 25));
        holder.add(showTextBox);

        bottomBar.add(holder);

        panel.add(bottomBar, BorderLayout.SOUTH);

        model.addTreeModelListener(new TreeCheckBoxSyncListener(this, showTextBox));

        // With a null document there is no root to expand.
        if (document.getDocument() != null) {
            TreeUtils.expandRoot(treeTable.getTree());
        }
        // These shortcuts are registered on the panel and fire while the panel or any of its
        // children has focus. Menu key+1 expands and menu key+2 collapses; adding Shift expands or
        // collapses all, and menu key+F runs find.
        KeyStroke expandKey =
            KeyStroke.getKeyStroke(KeyEvent.VK_1, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask());
        panel.registerKeyboardAction(expandAction, "expand", expandKey, JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        KeyStroke collapsKey =
            KeyStroke.getKeyStroke(KeyEvent.VK_2, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask());
        panel.registerKeyboardAction(collapseAction, "collapse", collapsKey,
            JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);

        KeyStroke expandAllKey =
            KeyStroke.getKeyStroke(KeyEvent.VK_1, InputEvent.SHIFT_MASK
                | Toolkit.getDefaultToolkit().getMenuShortcutKeyMask());
        panel.registerKeyboardAction(expandAllAction, "expandAll", expandAllKey,
            JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        KeyStroke collapsAllKey =
            KeyStroke.getKeyStroke(KeyEvent.VK_2, InputEvent.SHIFT_MASK
                | Toolkit.getDefaultToolkit().getMenuShortcutKeyMask());
        panel.registerKeyboardAction(collapseAllAction, "collapseAll", collapsAllKey,
            JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);

        KeyStroke findInDomKey =
            KeyStroke.getKeyStroke(KeyEvent.VK_F, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask());
        panel.registerKeyboardAction(findAction, "findInDom", findInDomKey,
            JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);

        // component is assigned last, only after every child and key binding is in place.
        component = panel;

    }

    /**
     * Implements the treeSelectionListener.
     * 
     * @param e the {@link TreeSelectionEvent}
     */
    public final void valueChanged(final TreeSelectionEvent e) {
        // The finally block clears selectionInProgress even when a listener or a source call
        // throws.
        try {
            // Listeners get the NodeChangeEvent before the path field and the source are
            // updated.
            Node selectedNode = (Node) e.getPath().getLastPathComponent();

            NodeChangeEvent evt = new NodeChangeEvent(this, selectedNode);
            fireEvent(evt);

            updatePathText(selectedNode);
            source.setSelectedNode(selectedNode);
            // The tree row and the table's selected row can differ, and when they do the table row
            // is moved to match: tree row 5 with table row 2 selects table row 5. A row of -1
            // means the path is not shown and is only logged. A row past the table's row count is
            // skipped.
            if (treeTable.getTree().getRowForPath(e.getPath()) != treeTable.getSelectedRow()) {

                int row = treeTable.getTree().getRowForPath(e.getPath());
                if (row >= 0) {
                    if (row < treeTable.getRowCount()) {
                        treeTable.setRowSelectionInterval(row, row);
                    }
                } else {
                    System.err.println("treetable selected treerow = -1");
                }
            }
        } finally {
            selectionInProgress = false;
        }
    }

    private void updatePathText(Node selectedNode) {
        // A new NamespaceMap is used on every call, so the text does not depend on the source's
        // namespace context.
        pathField.setText(DocumentSerializer.buildXPath(selectedNode, new NamespaceMap()));
    }

    /**
     * {@inheritDoc}
     */
    public final void onNodeModified(final Node node) {
        TreeViewModel treeTableModel = (TreeViewModel) treeTable.getModel();
        DomTreeModel2 domModel = (DomTreeModel2) treeTableModel.nodeModel;
        if (node != null) {
            // An ignorable text node refreshes its parent's row instead of its own, and a null
            // node only repaints.
            if (isIgnorableText(node)) {
                domModel.fireNodeChanged(node.getParentNode());
            } else {
                domModel.fireNodeChanged(node);
            }
        }
        treeTable.repaint();
    }

    /**
     * {@inheritDoc}
     * 
     * @param node the new selected node.
     */
    public final void loadNode(final Node node) {
        Node newSel = node;
        // Ignorable text is replaced by its parent, the same rule the change handlers apply.
        if (node != null && isIgnorableText(node)) {
            newSel = node.getParentNode();
        }
        treeTable.getTree().scrollPathToVisible(TreeUtils.getTreePath(newSel));
        // setSelectionPath calls valueChanged only when the selection actually changes, so the
        // path field and the source are also updated explicitly below.
        treeTable.getTree().setSelectionPath(TreeUtils.getTreePath(newSel));

        // Scrolls to the selected cell: x is the width times the selected column and y is the row
        // height times the selected row. For example, rows 16 pixels high and row 10 give y 160
        // and a rectangle 16 pixels high.
        int rowWidth = treeTable.getWidth();
        treeTable.scrollRectToVisible(new Rectangle((rowWidth * treeTable.getSelectedColumn()), (treeTable
            .getRowHeight() * treeTable.getSelectedRow()), rowWidth, treeTable.getRowHeight()));
        updatePathText(newSel);
        source.setSelectedNode(newSel);
    }

    @Override
    public final void onProblemSelected(final XmlProblem p) {
        Node node2 = p.relatedNode;
        // Only Xerces NodeImpl nodes are loaded; a problem without a related node is ignored.
        if (node2 != null && node2 instanceof NodeImpl) {
            loadNode(node2);
        }

    }

    /**
     * {@inheritDoc}
     * 
     * @return the toolbar actions
     */
    public final Action[] getToolbarActions() {
        // Slot 2 is left null, and expandAction and collapseAction are not returned, so they are
        // reachable only by their shortcuts.
        Action[] toolbarActions = new Action[4];
        toolbarActions[0] = expandAllAction;
        toolbarActions[1] = collapseAllAction;
        toolbarActions[3] = findAction;

        return toolbarActions;
    }

    /**
     * {@inheritDoc}
     */
    public final Action[] getMenuActions(final Object obj) {
        // Callers get null rather than an empty array.
        return null;
    }

    /**
     * {@inheritDoc}
     */
    public final void onNodeInserted(final Node node) {
        TreeViewModel treeTableModel = (TreeViewModel) treeTable.getModel();
        DomTreeModel2 domModel = (DomTreeModel2) treeTableModel.nodeModel;
        if (node != null) {
            // An inserted ignorable text node is reported as a change of its parent, not as an
            // insertion.
            if (isIgnorableText(node)) {
                domModel.fireNodeChanged(node.getParentNode());
            } else {
                domModel.fireNodeInserted(node);
            }
        }
        treeTable.repaint();

    }

    /**
     * {@inheritDoc}
     */
    public final void reset() {
    }

    @Override
    public final void refresh() {
    }

    @Override
    public final void onNodeRemoved(final Node child, final Node parent, final int index) {
        TreeViewModel treeTableModel = (TreeViewModel) treeTable.getModel();
        DomTreeModel2 domModel = (DomTreeModel2) treeTableModel.nodeModel;
        if (child != null) {
            // As in onNodeModified, ignorable text refreshes its parent's row instead.
            if (isIgnorableText(child)) {
                domModel.fireNodeChanged(child.getParentNode());
            } else {
                // Attribute removals keep the index the caller passed; other children use the
                // index the model itself reports for the child under the parent.
                if (child.getNodeType() == Node.ATTRIBUTE_NODE) {
                    domModel.fireNodeRemovedAt(child, parent, index);

                } else {
                    domModel.fireNodeRemovedAt(child, parent, domModel.getIndexOfChild(parent, child));

                }
            }
        }
        treeTable.repaint();
    }

    @Override
    public final void updateNode(final Node node) {
        TreeViewModel treeTableModel = (TreeViewModel) treeTable.getModel();
        DomTreeModel2 domModel = (DomTreeModel2) treeTableModel.nodeModel;

        // Unlike the other handlers this one calls getNodeType without a null check, so node must
        // not be null. A document node replaces the model root, which is then expanded again; any
        // other node is reloaded in the model.
        if (node.getNodeType() == Node.DOCUMENT_NODE) {
            domModel.setRoot(node);
            TreeUtils.expandRoot(treeTable.getTree());
        } else {
            domModel.reload(node);
        }
        treeTable.repaint();
    }

    @Override
    public final void onValidated() {
        // A new renderer instance is installed after validation and the table is repainted, so the
        // rows draw again with it.
        treeTable.getTree().setCellRenderer(new DomTreeCellRenderer());
        treeTable.repaint();
    }

    @Override
    public final void onTabSelected() {
        // Runs only when the source's leading-source value is 0 and then sets it to 1, so a second
        // call with no change in between returns at once.
        if (source.getLeadingSource() != 0) {
            return;
        }
        source.setLeadingSource(1);
        Node node = null;
        // A null or blank stored XPath skips evaluation and falls through to expanding the root.
        if (source.getSelectedNodeXpath() != null && source.getSelectedNodeXpath().trim().length() > 0) {
            node = evaluateXPath(source.getSelectedNodeXpath());
        }

        if (node != null) {
            JTree tree = treeTable.getTree();
            if (tree != null) {

                TreeViewModel treeTableModel = (TreeViewModel) treeTable.getModel();
                DomTreeModel2 model = (DomTreeModel2) treeTableModel.nodeModel;
                // The node array the model returns for the node becomes the tree path that is
                // scrolled to, selected and expanded.
                Node[] paths = model.getChildNodes(node);
                // expand the nodes
                TreePath path = new TreePath(paths);

                tree.scrollPathToVisible(path);
                tree.setSelectionPath(path);
                tree.expandPath(path);

                int rowWidth = treeTable.getWidth();
                int y = treeTable.getSelectedRow();
                // The scroll target is three rows below the selection when that many rows exist,
                // so a few rows under it stay in view. Selected row 10 of 30 scrolls to row 13,
                // while row 28 of 30 stays at 28.
                if (y + 3 < treeTable.getRowCount()) {
                    y += 3;
                }
                treeTable.scrollRectToVisible(new Rectangle((rowWidth * treeTable.getSelectedColumn()),
                    (treeTable.getRowHeight() * y), rowWidth, treeTable.getRowHeight()));

            }

        } else {
            TreeUtils.expandRoot(treeTable.getTree());
        }
    }

    /**
     * Evaluates against the source's document with the source's namespace context and returns the
     * first node of the result. It returns null when the result is empty or the expression fails;
     * a failure is only printed.
     */
    private Node evaluateXPath(final String xpathExp) {
        Node node = null;
        try {
            XPathFactory f = XPathFactory.newInstance();
            XPath xpath = f.newXPath();
            xpath.setNamespaceContext(source.getXpathNamespaceContext());

            // run the xpath with a selectlist (nodeset) as the result
            NodeList xpathResult =
                (NodeList) xpath.evaluate(xpathExp, source.getDocument(), XPathConstants.NODESET);
            // take the first node of the result
            for (int n = 0; n < xpathResult.getLength(); n++) {
                if (n == 0) {
                    node = xpathResult.item(n);
                }
            }
        } catch (XPathExpressionException e1) {

            e1.printStackTrace();
        }
        return node;
    }

    /**
     * {@inheritDoc} Stores the xpath of the currently selected node in the source. If the node is a comment, element,
     * attribute or document, that node is used. If not its parent is used.
     * 
     * @return always true.
     */
    public final boolean canLeave() {
        // The source gets a fresh NamespaceMap, which is then passed back as its context to
        // buildXPath below.
        source.setXpathNamespaceContext(new NamespaceMap());
        Node obj = source.getSelectedNode();
        if (source.getSelectedNode() != null) {
            switch (obj.getNodeType()) {
                case Node.ELEMENT_NODE:
                case Node.COMMENT_NODE:
                case Node.ATTRIBUTE_NODE:
                case Node.DOCUMENT_NODE:
                    // obj is already the correct node, no need to change it
                    break;
                // Text and every node type not listed above are replaced by their parent before
                // the XPath is built.
                default:
                    obj = obj.getParentNode();
                    break;
            }
        }
        source.setSelectedNodeXpath(DocumentSerializer.buildXPath(obj, source.getXpathNamespaceContext()));
        return true;

    }

    /**
     * Hidden text nodes are always ignorable. With text nodes shown, only text whose parent is
     * missing or is not an element counts as ignorable, so text directly under an element is not.
     * Non-text nodes and null are never ignorable.
     */
    private boolean isIgnorableText(final Node node) {
        if (node != null && node.getNodeType() == Node.TEXT_NODE) {
            if (((DomTreeModel2) ((TreeViewModel) treeTable.getModel()).nodeModel).isShowTextNodes()) {
                if (node.getParentNode() == null || node.getParentNode().getNodeType() != Node.ELEMENT_NODE) {
                    return true;
                }
            } else {
                return true;
            }
        }
        return false;

    }

    /**
     * {@inheritDoc} Just call the editors, {@link CellEditor#stopCellEditing()}, edit.
     */
    public final void stopEditing() {
        // JTable returns a null cell editor when it is not editing, hence the check.
        if (treeTable.isEditing()) {
            treeTable.getCellEditor().stopCellEditing();
        }
    }

    public final Class[] getEvents() {
        // Copies the superclass list into an array one slot longer and appends NodeSchemaSource;
        // for example, three inherited types give four, with the new one last.
        Class[] classes = super.getEvents();
        Class[] result = new Class[classes.length + 1];
        for (int i = 0; i < classes.length; i++) {
            result[i] = classes[i];
        }
        // append the NodeSchemaSource event type.
        result[classes.length] = NodeSchemaSource.class;
        return result;
    }

    /**
     * {@inheritDoc}
     * 
     * @param i ignored
     */
    public final void setIndex(final int i) {
    }

}
