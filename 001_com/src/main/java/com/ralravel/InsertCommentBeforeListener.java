/*
 * Asks for comment text and inserts a new comment node immediately before a fixed DOM node through
 * the current XML source's document editor. It then selects the comment in the tree.
 */
package com.ralravel;

import com.dd.xml.sources.XMLSource;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JTree;

import org.w3c.dom.Comment;
import org.w3c.dom.Document;
import org.w3c.dom.Node;

final class InsertCommentBeforeListener implements ActionListener {

    private XmlTreeEditor owner;
    private final Node node;
    private final JTree tree;
    
    InsertCommentBeforeListener(XmlTreeEditor owner, Node node, JTree tree) {
        this.owner = owner;
        this.node = node;
        this.tree = tree;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        String value = XmlTreeEditor.askForText(owner, 
        "Insert Comment Before");
        // Blank or cancelled input leaves the document unchanged. Non-blank text is stored
        // untrimmed.
        if ((value != null) && (value.trim().length() > 0)) {
            Document dom = node.getOwnerDocument();

            // The comment is created from the target's owner document because DOM only lets nodes
            // of the same document be inserted next to each other.
            Comment comment = dom.createComment(value);

            XMLSource source = 
            (XMLSource) owner.frame.getComponentManager().getSource();

            DocumentEditor documentModel = source.getDocumentModel();
            
            documentModel.insertBeforeNode(null, comment, node);
            
            XmlTreeEditor.selectNode(owner, tree, comment);
        }
    }
}
