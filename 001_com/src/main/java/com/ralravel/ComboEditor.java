/*
 * Combo box editor for the namespace popup, backed by a plain text field. The item is the field's
 * current text, and a TextChangeListener watches the field's document except while setItem writes
 * to it. Action listeners are forwarded to the field, so they fire when Enter is pressed there.
 */
package com.ralravel;

import java.awt.Component;
import java.awt.event.ActionListener;

import javax.swing.ComboBoxEditor;
import javax.swing.JTextField;
import javax.swing.event.DocumentListener;

/**
 * The combo editor for the combo box
 */
final class ComboEditor implements ComboBoxEditor {
	protected JTextField textField;

	private DocumentListener docListener;

	final NamespacePopup owner;

	/**
	 * Create a new Editor
	 */
	public ComboEditor(final NamespacePopup owner) {
		super();
		this.owner = owner;
		docListener = null;
		textField = new JTextField();
		docListener = new TextChangeListener(this);

	}

	@Override
	public Component getEditorComponent() {
		return textField;
	}

	@Override
	public void setItem(final Object anObject) {
		// The listener is detached around setText so that programmatic item changes are not
		// reported as typing. A null item displays the literal text null.
		textField.getDocument().removeDocumentListener(docListener);
		if (anObject != null) {
			textField.setText(anObject.toString());
		} else {
			textField.setText("null");
		}
		textField.getDocument().addDocumentListener(docListener);
	}

	@Override
	public Object getItem() {
		return textField.getText();
	}

	@Override
	public void selectAll() {
		textField.selectAll();
		textField.requestFocus();
	}

	@Override
	public void addActionListener(final ActionListener l) {
		textField.addActionListener(l);
	}

	@Override
	public void removeActionListener(final ActionListener l) {
		textField.removeActionListener(l);
	}
}
