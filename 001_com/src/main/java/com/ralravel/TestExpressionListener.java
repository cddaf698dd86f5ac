package com.ralravel;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * Tests the sample text against the dialog's type pattern and, when one is given, the exclude
 * pattern, and writes the verdict into the result field. The patterns are trimmed but the sample
 * is not, and matches() requires the whole sample to match.
 */
public final class TestExpressionListener implements ActionListener {
	
	private RegexTypeDialog dialog;

	public TestExpressionListener(RegexTypeDialog dialog) {
		super();
		this.dialog=dialog;
	}

	@Override
	public final void actionPerformed(ActionEvent arg0) {
		Matcher m = null;
		try {
			Pattern p = Pattern.compile(dialog.typeField.getText()
					.trim());
			m = p.matcher(dialog.sampleField.getText());
			if (m.matches()) {
				dialog.resultField.setText("input matches pattern");
				dialog.resultField.setForeground(dialog.sampleField
						.getForeground());
			} else {
				dialog.resultField
						.setText("input does not match pattern");
				dialog.resultField.setForeground(dialog.sampleField
						.getForeground());
			}
			// Example: type ".*\.xml", exclude "test.*" and sample "test.xml" give "input matches
			// pattern but is excluded by exclude pattern". A sample that fails the type pattern
			// gets no note about exclusion.
			try {
				if (dialog.nameField.getText().trim().length() > 0) {
					Pattern p2 = Pattern.compile(dialog.nameField
							.getText().trim());
					Matcher m2 = p2.matcher(dialog.sampleField.getText());
					if (m2.matches() && m.matches()) {
						dialog.resultField
								.setText(dialog.resultField.getText()
										+ " but is excluded by exclude pattern");
					}
				}
			} catch (PatternSyntaxException pse) {
				// An invalid exclude pattern replaces the match verdict already written, and the
				// text turns red.
				dialog.resultField.setText("exclude pattern is invalid");
				dialog.resultField.setForeground(Color.RED);
			}
		} catch (PatternSyntaxException pse) {
			dialog.resultField.setText("pattern is invalid");
			dialog.resultField.setForeground(Color.RED);
		}
	}
}
