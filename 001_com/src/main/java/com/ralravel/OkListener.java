package com.ralravel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import javax.swing.JOptionPane;

/**
 * OK handler of the regex type dialog. When regular expressions are enabled, it compiles the type
 * pattern and the optional exclude pattern. On a syntax error it shows the message, focuses the
 * faulty field and leaves the dialog open. Only after both checks pass are the checkbox and the
 * trimmed field values stored in the dialog settings and the dialog closed.
 */
public final class OkListener implements ActionListener {
	
	private RegexTypeDialog dialog;

	public OkListener(RegexTypeDialog dialog) {
		super();
		this.dialog=dialog;
	}

	@Override
	public final void actionPerformed(ActionEvent arg0) {
		if (dialog.regexCheckBox.isSelected()) {
			try {
				Pattern.compile(dialog.typeField.getText().trim());
			} catch (PatternSyntaxException pse) {
				JOptionPane.showMessageDialog(dialog,
						"Pattern is invalid: " + pse.toString(),
						"Test Pattern", JOptionPane.OK_OPTION);
				dialog.typeField.requestFocusInWindow();
				return;
			}
			try {
				// An empty exclude field means no exclusion, so it is not compiled.
				if (dialog.nameField.getText().trim().length() > 0) {
					Pattern.compile(dialog.nameField.getText().trim());
				}
			} catch (PatternSyntaxException pse) {
				JOptionPane.showMessageDialog(dialog,
						"Exclude Pattern is invalid: " + pse.toString(),
						"Test Pattern", JOptionPane.OK_OPTION);
				dialog.nameField.requestFocusInWindow();
				return;
			}
		}
		// Marks the settings as accepted, which tells the caller to read the values stored next.
		dialog.settings.setAction(true);
		dialog.settings.useExpression = dialog.regexCheckBox.isSelected();
		dialog.settings.pattern = dialog.typeField.getText().trim();
		dialog.settings.excludePattern = dialog.nameField.getText().trim();
		dialog.dispose();
	}
}
