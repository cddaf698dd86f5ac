/*
 * Deletes the DOM node behind the tree's selected row through the current XML source's document
 * editor, then reselects by row position.
 */
package com.ralravel;

import com.dd.xml.sources.XMLSource;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JTree;
import javax.swing.tree.TreePath;

import org.w3c.dom.Node;

final class DeleteNodeListener implements ActionListener {

    private XmlTreeEditor owner;
    private final JTree tree;
    
    DeleteNodeListener(XmlTreeEditor owner, JTree tree) {
        this.owner = owner;
        this.tree = tree;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        TreePath path = tree.getSelectionPath();

        // The row index is read before removal so that the row moving into that position can be
        // selected afterwards. A selected row is required, because with none the path is null.
        int oldRowIndex = tree.getRowForPath(path);

        Node node = (Node) path.getLastPathComponent();

        Node parent = node.getParentNode();

        XMLSource source = 
        (XMLSource) owner.frame.getComponentManager().getSource();

        DocumentEditor dom = source.getDocumentModel();

        // Removal goes through the source's DocumentEditor.
        dom.removeNode(node);

        XmlTreeEditor.selectRow(owner, tree, oldRowIndex);
    }
}
