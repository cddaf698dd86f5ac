package com.ralravel;

import com.dd.resources.images.ImageResourceLoader;

import java.awt.event.ActionEvent;
import java.net.URL;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;

/**
 * action through which we change our view
 */
public final class NodeViewAction extends AbstractAction {
	/** the object where we call the callback on */
	private ProblemsPanel viewTarget;

	/**
	 * Constructs a node view action
	 * 
	 * @param target
	 *            the context from where we set the view
	 */
	public NodeViewAction(ProblemsPanel target) {
		super("Node View");
		viewTarget = target;

		URL url = null;
		if ((url = ImageResourceLoader.class.getResource("view_element.png")) != null) {
			putValue(SMALL_ICON, new ImageIcon(url));
		}

		putValue(SHORT_DESCRIPTION, "Only show problems of selected node");
	}

	/**
	 * shows only the problems of the selected node
	 * 
	 * @param e
	 *            ignored
	 */
	@Override
	public final void actionPerformed(ActionEvent e) {
		// get the model and disable filtering
		ErrorTableModel tm = (ErrorTableModel) viewTarget.table.getModel();
		// Filtering is switched off before the table is reloaded.
		tm.setFilterEnabled(false);

		// With no selection the table falls back to the document element. With no document neither
		// branch runs, and the table keeps what setFilterEnabled left.
		if (viewTarget.selectedNode != null) {
			tm.loadFromNode(viewTarget.selectedNode);
		} else if (viewTarget.source.getDocument() != null) {
			// just display everything if no node is selected
			tm.loadFromNode(viewTarget.source.getDocument().getDocumentElement());
		}
	}
}
