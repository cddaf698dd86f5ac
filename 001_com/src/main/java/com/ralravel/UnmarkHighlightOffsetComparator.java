/*
 * Orders highlighter highlights by start offset in ascending order.
 */
package com.ralravel;

import java.util.Comparator;

final class UnmarkHighlightOffsetComparator implements Comparator {

		UnmarkHighlightOffsetComparator(UnmarkSelectionAction owner) {
			super();
		}

		public final int compare(Object o, Object o1) {
			int i = ((javax.swing.text.Highlighter.Highlight) o).getStartOffset();
			int j = ((javax.swing.text.Highlighter.Highlight) o1).getStartOffset();
			if (i > j)
				return 1;
			// For example, starts 3 and 7 give -1, and equal starts give 0.
			return i >= j ? 0 : -1;
		}

	}
