/*
 * Asks the user for comment text, inserts it as a Comment node and selects the new node in the
 * tree. For a Document node the comment goes before the document's first child, or becomes its
 * only child when the document is empty; for any other node it is inserted right after that node.
 * Insertions go through the current XMLSource's document model, except in the empty-document case,
 * which appends on the DOM directly.
 */
package com.ralravel;

import com.dd.xml.sources.XMLSource;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JTree;

import org.w3c.dom.Comment;
import org.w3c.dom.Document;
import org.w3c.dom.Node;

/*
 * Insert Comment.
 */
final class InsertCommentAction implements ActionListener {

	private XmlTreeEditor editor;
	private final Node node;
	private final JTree tree;

	InsertCommentAction(final XmlTreeEditor view, final Node node,
			final JTree tree) {
		super();
		editor = view;
		this.node = node;
		this.tree = tree;
	}

	@Override
	public final void actionPerformed(final ActionEvent event) {
		final String comment = XmlTreeEditor.askForText(editor,
				"Insert Comment After");
		// Cancel (null), or text that is blank after trimming, inserts nothing.
		if ((comment == null) || (comment.trim().length() <= 0)) {
			return;
		}
		if (node instanceof Document) {
			final Document ownerDoc = (Document) node;
			final Comment commentNode = ownerDoc.createComment(comment);
			final XMLSource source = (XMLSource) editor.frame
					.getComponentManager().getSource();
			final Node firstNode = ownerDoc.getFirstChild();
			if (firstNode != null) {
				source.getDocumentModel()
						.insertBeforeNode(null, commentNode, firstNode);
			} else {
				ownerDoc.appendChild(commentNode);
			}
			XmlTreeEditor.selectNode(editor, tree, commentNode);
			return;
		}
		final Document ownerDoc = node.getOwnerDocument();
		final Comment commentNode = ownerDoc.createComment(comment);
		final XMLSource source = (XMLSource) editor.frame
				.getComponentManager().getSource();
		source.getDocumentModel().insertAfterNode(null, commentNode, node);
		XmlTreeEditor.selectNode(editor, tree, commentNode);
	}

}
