/*
 * Prompts for text and inserts it as a new text node immediately before a fixed DOM node through
 * the current XML source's document editor. The new node is selected in the tree once it is
 * attached.
 */
package com.ralravel;

import com.dd.xml.sources.XMLSource;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JTree;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

final class InsertTextBeforeListener implements ActionListener {

    private XmlTreeEditor owner;
    private final Node node;
    private final JTree tree;
    
    InsertTextBeforeListener(XmlTreeEditor owner, Node node, JTree tree) {
        this.owner = owner;
        this.node = node;
        this.tree = tree;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        Document dom = node.getOwnerDocument();

        String value;

        // A cancelled prompt yields null, and whitespace-only text counts as empty; both end the
        // action silently.
        value = XmlTreeEditor.askForText(owner, "Insert text Before");
        if ((value != null) && (value.trim().length() > 0)) {

            Node newText = dom.createTextNode(value);

            XMLSource source = 
            (XMLSource) owner.frame.getComponentManager().getSource();

            DocumentEditor documentModel = source.getDocumentModel();
            
            documentModel.insertBeforeNode(null, newText, node);
                        
            // No parent after the insert means the editor did not attach the node, so there is
            // nothing to select.
            if (newText.getParentNode() == null) {
                return;
            }

            XmlTreeEditor.selectNode(owner, tree, newText);
        }
    }
}
