/*
 * A plain-text Swing document bound to one DOM node. After each insertion or removal, if syncing
 * is on and the node is an element, attribute, text, comment, CDATA section or processing
 * instruction, the document's entire text is written into the node through the current XMLSource's
 * DocumentEditor. Before the first such write, a NodeChangeEvent can be raised on the owning
 * EditorTab; that happens at most once per instance. Other node types are never written back.
 */
package com.ralravel;

import com.dd.gui.components.Frame;
import com.dd.xml.sources.XMLSource;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

import org.w3c.dom.DOMException;
import org.w3c.dom.Node;

public final class NodeDocument extends PlainDocument {
	private Node node;
	private DocumentEditor documentModel;
	/**
	 * Callers can switch this off to edit the text without writing it into the node.
	 */
	public boolean syncEnabled = true;
	private EditorTab eventSource;
	/**
	 * When true, the next synced edit raises a NodeChangeEvent first; the two-argument constructor
	 * leaves it false, so no event is raised.
	 */
	private boolean pendingChange = false;

	public NodeDocument(EditorTab eventSource, Node node) {
		// The current source must be an XMLSource; any other source type makes this cast throw
		// ClassCastException.
		this.documentModel = ((XMLSource) Frame.getInstance()
				.getComponentManager().getSource()).getDocumentModel();
		this.node = node;
		this.eventSource = eventSource;
	}

	public NodeDocument(EditorTab eventSource, Node node,
			boolean enabled, boolean fireNodeChanged) {
		this.documentModel = ((XMLSource) Frame.getInstance()
				.getComponentManager().getSource()).getDocumentModel();

		this.node = node;
		this.eventSource = eventSource;
		// This form sets whether edits sync and whether a change event is pending for the first synced edit.
		syncEnabled = enabled;
		pendingChange = fireNodeChanged;
	}

	@Override
	public void insertString(int offs, String str, AttributeSet a)
			throws BadLocationException {
		super.insertString(offs, str, a);
	}

	@Override
	protected void insertUpdate(DefaultDocumentEvent e, AttributeSet attr) {
		try {
			switch (node.getNodeType()) {
			case Node.ELEMENT_NODE:
			case Node.ATTRIBUTE_NODE:
			case Node.TEXT_NODE:
			case Node.COMMENT_NODE:
			case Node.CDATA_SECTION_NODE:
			case Node.PROCESSING_INSTRUCTION_NODE:
				if (syncEnabled) {
					if (pendingChange)
						fireChangeEvent();
					// The whole text replaces the node's text, not just the inserted part: typing
					// "b" after "a" sends "ab", because the insertion is already in the content
					// when insertUpdate runs.
					documentModel.setNodeText(node, e.getDocument().getText(0,
							e.getDocument().getLength()));
				}
			}
			super.insertUpdate(e, attr);
		} catch (DOMException e1) {
			e1.printStackTrace();
		} catch (BadLocationException e2) {
			e2.printStackTrace();
		}
	}

	@Override
	protected void postRemoveUpdate(DefaultDocumentEvent e) {
		// The superclass update runs first, so the text read below is already shortened by the
		// removal.
		super.postRemoveUpdate(e);
		try {
			switch (node.getNodeType()) {
			case Node.ELEMENT_NODE:
			case Node.ATTRIBUTE_NODE:
			case Node.TEXT_NODE:
			case Node.COMMENT_NODE:
			case Node.CDATA_SECTION_NODE:
			case Node.PROCESSING_INSTRUCTION_NODE:
				if (syncEnabled) {
					if (pendingChange)
						fireChangeEvent();
					documentModel.setNodeText(node, e.getDocument().getText(0,
							e.getDocument().getLength()));
				}
			}
		} catch (DOMException e1) {
			e1.printStackTrace();
		} catch (BadLocationException e2) {
			e2.printStackTrace();
		}
	}

	/**
	 * The flag is checked again and then cleared, so the event fires at most once, since nothing
	 * else sets pendingChange back to true.
	 */
	private void fireChangeEvent() {
		if (pendingChange) {
			NodeChangeEvent evt = new NodeChangeEvent(this.eventSource, node);
			this.eventSource.fireEvent(evt);
			pendingChange = false;
		}
	}

}
