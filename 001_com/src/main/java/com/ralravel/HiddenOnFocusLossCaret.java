/*
 * Caret that, on focus loss, only hides its cursor and leaves the visibility of the selection
 * highlight unchanged.
 */
package com.ralravel;

import java.awt.event.FocusEvent;

import javax.swing.text.DefaultCaret;

final class HiddenOnFocusLossCaret extends DefaultCaret
{
	HiddenOnFocusLossCaret(TextEditorDialog owner)
	{
	}

	@Override
	public final void focusLost(FocusEvent ev)
	{
		this.setVisible(false);
	}
}
