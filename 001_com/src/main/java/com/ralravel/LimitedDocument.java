/*
 * Swing text document that refuses an insertion, with a beep, when it would push the total length
 * past maxLength or, in numeric mode, when Integer.parseInt rejects the inserted text.
 */
package com.ralravel;

import java.awt.Toolkit;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

public final class LimitedDocument extends PlainDocument {

	private int maxLength = 9999;
	private boolean numericOnly = false;

	
	public LimitedDocument(int max, boolean numeric) {
		super();
		this.maxLength = max;
		this.numericOnly = numeric;
	}

	public final void insertString(int i, String string, AttributeSet attributeset)
			throws BadLocationException {

		// The whole insertion is refused rather than cut short: with max 5 and length 4, pasting
		// "12" gives 6 > 5, so nothing is inserted.
		if ((this.getLength() + string.length()) > maxLength) {
			Toolkit.getDefaultToolkit().beep();
			return;
		}

		try {
			if (numericOnly) {
				// Only the inserted piece is parsed, so "-3" passes but "1a" or a value past the
				// int range throws and beeps.
				Integer.parseInt(string);
			}
			super.insertString(i, string, attributeset);
		} catch (NumberFormatException e) {
			Toolkit.getDefaultToolkit().beep();
		}
	}
}
