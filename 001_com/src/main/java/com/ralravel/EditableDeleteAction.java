/*
 * Deletes the selection of a text component by replacing it with null, without an icon. It reports
 * itself enabled only when the component is editable, enabled and has selected text.
 */
package com.ralravel;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.text.JTextComponent;

final class EditableDeleteAction extends AbstractAction
{
	private JTextComponent target;

	public EditableDeleteAction(TextPopupEventQueue editorActions, JTextComponent target)
	{
		super("Delete");
		this.target = target;
	}

	/** {@inheritDoc} */
	@Override
	public final void actionPerformed(ActionEvent ev)
	{
		target.replaceSelection(null);
	}

	@Override
	public final boolean isEnabled()
	{
		if(target.isEditable() && target.isEnabled() && target.getSelectedText() != null)
		{
			return true;
		}
		return false;
	}
}
