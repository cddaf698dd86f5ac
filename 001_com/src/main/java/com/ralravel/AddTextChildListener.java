/*
 * Popup-menu action that asks for text and appends it as a new text node under one fixed DOM node.
 * It then moves the tree selection to the new node, or back to that node if the append left the
 * text without a parent.
 */
package com.ralravel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JTree;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

final class AddTextChildListener implements ActionListener {

    private XmlTreeEditor owner;
    private final Node node;
    private final JTree tree;
    
    AddTextChildListener(XmlTreeEditor owner, Node node, JTree tree) {
        this.owner = owner;
        this.node = node;
        this.tree = tree;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        // A cancelled prompt or whitespace-only input ends the action without touching the
        // document.
        String value = XmlTreeEditor.askForText(owner, "Add text Child");
        if ((value != null) && (value.trim().length() > 0)) {
            //but may be not trimmed value
            Document dom = node.getOwnerDocument();

            Node newText = dom.createTextNode(value);

            owner.frame.getComponentManager().getSource();

            node.appendChild(newText);

            if (newText.getParentNode() == null) {
                XmlTreeEditor.selectNode(owner, tree, node);
                return;
            }
            XmlTreeEditor.selectNode(owner, tree, newText);
        }
    }
}
