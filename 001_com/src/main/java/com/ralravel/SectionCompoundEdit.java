package com.ralravel;

import javax.swing.undo.CompoundEdit;

final class SectionCompoundEdit extends CompoundEdit {
	private TextUndoManager owner;

	SectionCompoundEdit(TextUndoManager manager) {
		super();
		owner = manager;
	}

	@Override
	public final boolean isInProgress() {
		//always reported as finished so that it can be undone
		return false;
	}

	@Override
	public final void undo() {
		//end compound in progress, if any
		if (owner.currentEdit != null) {
			owner.currentEdit.end();
		}
		super.undo();
		// Cleared after undo so later edits start a fresh compound rather than joining this one.
		owner.currentEdit = null;
	}
}
