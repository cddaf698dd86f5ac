package com.ralravel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Cancel handler of the regex type dialog: it marks the settings as not accepted and closes the
 * dialog without storing any field values.
 */
public final class RegexTypeCancelListener implements ActionListener {
	
	private RegexTypeDialog dialog;

	public RegexTypeCancelListener(RegexTypeDialog dialog) {
		super();
		this.dialog=dialog;
	}

	@Override
	public final void actionPerformed(ActionEvent arg0) {
		dialog.settings.setAction(false);
		dialog.dispose();
	}
	
}
