/*
 * Whenever focus leaves the watched component, makes the dialog's find-next button the root pane's
 * default button, so that Enter triggers it.
 */
package com.ralravel;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

final class TableSearchButtonRestorer extends FocusAdapter
{
	private FindReplaceDialog5 dialog;
	
	TableSearchButtonRestorer(final FindReplaceDialog5 dialog)
	{
		this.dialog = dialog;
	}
	
	public final void focusLost(FocusEvent fe)
	{
		dialog.getRootPane().setDefaultButton(dialog.findNextButton);
	}
}
