/*
 * Orders Swing highlights by ascending start offset, so a highlight at 3 sorts before one at 10;
 * end offsets are ignored, so equal starts compare as equal.
 */
package com.ralravel;

import java.util.Comparator;

import javax.swing.text.Highlighter;

final class HighlightOffsetComparator implements Comparator {
	HighlightOffsetComparator(CutMarkedAction a) {
	}

	@Override
	public int compare(Object o1, Object o2) {
		int n1 = ((Highlighter.Highlight) o1).getStartOffset();
		int n2 = ((Highlighter.Highlight) o2).getStartOffset();

		if (n1 > n2)
			return 1;
		if (n1 < n2)
			return -1;
		return 0;
	}
}
