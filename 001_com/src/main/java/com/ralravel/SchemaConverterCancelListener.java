/*
 * Cancel handler for a NamespacePopup2 that records a rejected action in the dialog's data, then
 * disposes the dialog.
 */
package com.ralravel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public final class SchemaConverterCancelListener implements ActionListener
{
	private NamespacePopup2 dialog;

	public SchemaConverterCancelListener(NamespacePopup2 dialog)
	{
		this.dialog = dialog;
	}

	public final void actionPerformed(ActionEvent e)
	{
		this.dialog.data.setAction(false);
		this.dialog.dispose();
	}
}
