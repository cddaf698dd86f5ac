package com.ralravel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Refills the dialog's checkbox and fields from the static Settings values. The dialog's own
 * settings object is not changed, because only the OK handler writes it.
 */
public final class ResetListener implements ActionListener {
	
	private RegexTypeDialog dialog;

	public ResetListener(RegexTypeDialog dialog) {
		super();
		this.dialog=dialog;
	}

	@Override
	public final void actionPerformed(ActionEvent arg0) {
		dialog.regexCheckBox.setSelected(Settings.useFileTypeExpression);
		dialog.typeField.setText(Settings.fileTypeDeterminationPattern);
		dialog.nameField
				.setText(Settings.fileTypeDeterminationExcludePattern);
	}
}
