/*
 * Cancel handler for an InputPopup that records a rejected action in the popup's shared data, then
 * closes the dialog.
 */
package com.ralravel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public final class InputPopupCancelListener implements ActionListener
{
	private InputPopup dialog;

	public InputPopupCancelListener(InputPopup dialog)
	{
		this.dialog = dialog;
	}

	public final void actionPerformed(ActionEvent e)
	{
		this.dialog.popupData.setAction(false);
		this.dialog.dispose();
	}
}
