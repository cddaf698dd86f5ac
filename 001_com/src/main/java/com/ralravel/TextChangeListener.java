package com.ralravel;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Applies the namespace typed into the combo editor to the name, as a selection in the combo
 * does.
 */
final class TextChangeListener implements DocumentListener {
	private ComboEditor editor;

	TextChangeListener(ComboEditor editor) {
		this.editor = editor;
	}

	@Override
	public final void insertUpdate(DocumentEvent e) {
		editor.owner.applyNamespace(editor.textField.getText());
	}

	@Override
	public final void removeUpdate(DocumentEvent e) {
		editor.owner.applyNamespace(editor.textField.getText());
	}

	/**
	 * Attribute changes do not alter the text.
	 */
	@Override
	public final void changedUpdate(DocumentEvent e) {
	}
}
