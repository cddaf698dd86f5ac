package com.ralravel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ValidateXsdAction implements ActionListener
{
	private ValidateAction editor;

	ValidateXsdAction(ValidateAction editor)
	{
		this.editor = editor;
	}

	/**
	 * Sets schema validation type 0 (XSD) and turns on auto-validation before firing "selected",
	 * then validates once right away.
	 */
	public final void actionPerformed(ActionEvent e)
	{
		this.editor.source.setSchemaValidationType(0);
		this.editor.source.setAutoValidating(true);
		editor.firePropertyChange("selected", false, true);
		this.editor.source.validateXML();
	}
}
