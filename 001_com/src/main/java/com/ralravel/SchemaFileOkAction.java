/*
 * OK handler for a NamespacePopup2 that checks the typed schema path. On success it stores the
 * file in data.file, marks the action accepted and closes; on failure it shows an error and leaves
 * the dialog open.
 */
package com.ralravel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JOptionPane;

/**
 * An action for the ok button of the popup window.
 */

public final class SchemaFileOkAction implements ActionListener
{

	private NamespacePopup2 dialog;

	public SchemaFileOkAction(NamespacePopup2 dialog)
	{
		this.dialog = dialog;
	}

	public final void actionPerformed(ActionEvent e)
	{
		// first verify the file name
		if (this.dialog.nameField.getText().length() == 0)
		{
			JOptionPane.showMessageDialog(this.dialog, "You must specify a schema file", "Input error", JOptionPane.ERROR_MESSAGE);
			return;
		}
		// A field holding only spaces passes the emptiness check above and is caught here instead.
		// Any existing path is accepted, directories included.
		File file = new File(this.dialog.nameField.getText().trim());
		if (file.exists() == false)
		{
			JOptionPane.showMessageDialog(this.dialog, "The file does not exists", "Input error", JOptionPane.ERROR_MESSAGE);
			return;
		}
		// Built again from the same trimmed text that passed the existence check.
		this.dialog.data.file = new File(this.dialog.nameField.getText().trim());
		this.dialog.data.setAction(true);
		this.dialog.dispose();
	}

}
