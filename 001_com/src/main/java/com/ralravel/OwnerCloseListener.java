/*
 * Closes the owning text editor dialog without accepting: it sets owner.textVo's action to false
 * and then disposes the dialog.
 */
package com.ralravel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class OwnerCloseListener implements ActionListener
{
	private TextEditorDialog owner;

	OwnerCloseListener(TextEditorDialog owner)
	{
		this.owner = owner;
	}

	@Override
	public final void actionPerformed(ActionEvent ev)
	{
		this.owner.textVo.setAction(false);
		this.owner.dispose();
	}
}
