package com.ralravel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/*
 * Updates the node shown in the table and resets the line count of the node editor.
 */
final class ClearSelectionAction implements ActionListener {

	private EditorView target;
	
	ClearSelectionAction(final EditorView target) {
		super();
		this.target = target;
	}

	@Override
	public final void actionPerformed(final ActionEvent event) {
		// Acts when lineCount is -1 or more and leaves it at -1. Lower values skip the update.
		if (target.nodeEditor.lineCount >= -1) {
			final AttributeTableModel model = (AttributeTableModel) target.nodeEditor.table.getModel();
			if (model.node != null) {
				SchemaNodeUtils.addMissingAttribute (model.node);
			}
			target.nodeEditor.lineCount = -1;
		}
	}

}
