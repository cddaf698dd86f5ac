/*
 * Stores the selected index of the combo box that fired the event as the dialog's schema type. The
 * index is zero-based and is -1 when nothing is selected.
 */
package com.ralravel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;

public final class SchemaConverterTypeListener implements ActionListener
{
	private NamespacePopup2 dialog;

	public SchemaConverterTypeListener(NamespacePopup2 dialog)
	{
		this.dialog = dialog;
	}

	public final void actionPerformed(ActionEvent e)
	{
		JComboBox combo = (JComboBox) e.getSource();
		this.dialog.data.schemaType = combo.getSelectedIndex();
	}
}
