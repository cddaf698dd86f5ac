/*
 * Adds a new child element under one fixed DOM node, choosing how the element is picked from the
 * current XML source's validation state. With auto-validation and schema type 0, the elements the
 * schema expects at that position are offered in a parameters popup and generated by an instance
 * generator. With type 1, the DTD grammar's element items are offered. Without validation, or when
 * no candidates exist, a free-form element dialog is used. Any node created is then selected in
 * the tree.
 */
package com.ralravel;

import com.dd.gui.components.Frame;
import com.dd.xml.sources.XMLSource;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JTree;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

final class InsertChildElementListener implements ActionListener {

    private XmlTreeEditor owner;
    private final Node node;
    private final JTree tree;
    
    InsertChildElementListener(XmlTreeEditor owner, Node node, JTree tree) {
        this.owner = owner;
        this.node = node;
        this.tree = tree;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        Node newNode = null;
        Node parent = node; 
        
        XMLSource source = 
        (XMLSource) Frame.getInstance().getComponentManager().getSource();

        // Under auto-validation, any schema type other than 0 or 1 inserts nothing.
        if (source.isAutoValidating()) {
        	int schemaType = source.getSchemaValidationType();
        	if (schemaType == 0) {
                //let the element inserter offer the elements 
                //expected by the schema
                XMLInstanceGenerator insertElement = new 
                XMLInstanceGenerator(Frame.getInstance());
                insertElement.schema = 
                DocumentSerializer.getSchemaModel(parent);
                // firstElement is cleared first so that, after the popup, a non-null value shows
                // that appendElement actually produced an element.
                insertElement.firstElement = null;
                ExpectedElementFinder finder = new ExpectedElementFinder();
                insertElement.elements = finder.getExpectedElements(parent);
                PopupOptions res = new PopupOptions();
                res.items = insertElement.elements;
                InsertParamsPopup p = new InsertParamsPopup(
                insertElement.parentFrame,
                    "Insert child element", true, res);
                // The popup is shown only when there is at least one expected element. Its numeric
                // and flag fields are then mapped onto the generator's repeat, depth and
                // optional-content settings.
                if (insertElement.elements.size() > 0) {
                    p.showParameters();
                    if (res.isActionOk()) {
                        insertElement.maxRepeats = res.spacingY;
                        insertElement.maxDepth = res.spacingX;
                        insertElement.includeOptional = res.visibleFlag;
                        insertElement.includeOptionalAttributes = res.modalFlag;
                        ElementDeclarationItem sel = (ElementDeclarationItem) 
                        insertElement.elements.get(res.selectedIndex);
                        insertElement.appendElement(parent, sel.element, 0);
                    }
                }
                newNode = insertElement.firstElement;
                // The free-form fallback runs only when no expected elements exist. If candidates
                // were offered and the user cancelled, nothing is inserted.
                if ((newNode == null) && ((insertElement.elements == null) 
                		|| (insertElement.elements.size() == 0))) {
                    Element newChild = SchemaNodeUtils
                    .createElementByDialog(parent, 
                    "Add Child Element -- no valid elements found in schema --");
                    if (newChild != null) {
                        // Elements from the dialogs are appended directly to the parent DOM node,
                        // not through the source's document editor.
                        newNode = parent.appendChild(newChild);
                    }
                }
            } else if (schemaType == 1) {
                // dtd
                DtdGrammar grammar = SchemaNodeUtils.getDtdGrammar();
                DtdElementItem[] items = grammar.getElementItems(parent);
                // A null or empty item list from the grammar falls back to the free-form dialog;
                // otherwise the user picks among the DTD items.
                if ((items == null) || (items.length == 0)) {
                    Element newChild = SchemaNodeUtils.
                    createElementByDialog(parent, 
                    "Add Child Element -- no valid elements found in dtd --");
                    if (newChild != null) {
                        newNode = parent.appendChild(newChild);
                    }
                } else {
                    Element newChild = SchemaNodeUtils.
                    chooseNewElement(items, parent, "Add Child Element");
                    if (newChild != null) {
                        newNode = parent.appendChild(newChild);
                    }
                }
            }
        } else { // no validation
            Element newChild = SchemaNodeUtils.
            createElementByDialog(parent, "Add Child Element");
            if (newChild != null) {
                newNode = parent.appendChild(newChild);
            }
        }
        
        if (newNode != null) {
            XmlTreeEditor.selectNode(owner, tree, newNode);
        }
    }
}
