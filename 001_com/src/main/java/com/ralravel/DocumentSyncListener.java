/*
 * Keeps a LineNumberView in step with its text component. Resizes, property changes and document
 * edits each end in a call to the view's viewChanged. When the document property changes, this
 * listener moves from the old document to the new one, so later edits still reach it.
 */
package com.ralravel;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.Document;
import javax.swing.text.Element;

final class DocumentSyncListener extends ComponentAdapter implements
		PropertyChangeListener, DocumentListener {

	private LineNumberView owner;

	DocumentSyncListener(LineNumberView owner) {
		super();
		this.owner = owner;
	}

	// ComponentListener stuff

	public final void componentResized(ComponentEvent componentevent) {
		owner.viewChanged(0, true);
	}

	// end of ComponentListener stuff

	// PropertyChangeListener stuff

	public final void propertyChange(PropertyChangeEvent aEvent) {
		Object obj = aEvent.getOldValue();
		Object obj1 = aEvent.getNewValue();

		// Only the document property moves the listener between documents; every other property
		// still refreshes the font metrics and the view below.
		if ("document".equals(aEvent.getPropertyName())) {
			if (obj != null && obj instanceof Document)
				((Document) obj).removeDocumentListener(this);
			if (obj1 != null && obj1 instanceof Document)
				((Document) obj1).addDocumentListener(this);
		}

		// Font metrics are updated before viewChanged runs.
		owner.updateFontMetrics();
		owner.viewChanged(0, true);

	}

	// end PropertyChangeListener stuff

	/**
	 * DocumentListener stuff
	 */

	public final void insertUpdate(DocumentEvent documentevent) {
		handleDocumentChange(documentevent);
	}

	public final void removeUpdate(DocumentEvent documentevent) {
		handleDocumentChange(documentevent);
	}

	/**
	 * Attribute changes are not passed on to the view.
	 */
	public final void changedUpdate(DocumentEvent documentevent) {
	}

	private void handleDocumentChange(DocumentEvent documentevent) {

		Element rootelement = owner.textComponent.getDocument()
				.getDefaultRootElement();

		// Each child of the root element is one line, so i is the index of the line that holds the
		// edit offset.
		int i = rootelement.getElementIndex(documentevent.getOffset());

		// getChange is non-null only when line elements were added or removed under the root, for
		// example by pressing Enter, and viewChanged receives that as its flag.
		DocumentEvent.ElementChange elementchange = documentevent
				.getChange(rootelement);

		boolean isChanged = elementchange != null;

		owner.viewChanged(i, isChanged);

	}

}
