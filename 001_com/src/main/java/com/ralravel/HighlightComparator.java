package com.ralravel;

import java.util.Comparator;

import javax.swing.text.Highlighter;

/**
 * Compare the two highlights.
 */
final class HighlightComparator implements Comparator {

    /**
     * Constructor.
     * 
     * @param owner The owner.
     */
    HighlightComparator(final CopyMarkedAction owner) {
    }

    /**
     * Compare the two highlights.
     * 
     * @param o1 The first object <code>Highlighter.Highlight</code>.
     * @param o2 The secondobject <code>Highlighter.Highlight</code>.
     * 
     * @return int.
     */
    public int compare(Object o1, Object o2) {
        // Orders highlights by start offset, ascending. Equal starts compare as 0 whatever the end
        // offsets.
        int start1 = ((Highlighter.Highlight) o1).getStartOffset();
        int start2 = ((Highlighter.Highlight) o2).getStartOffset();
        // Compares rather than subtracts, so extreme offsets cannot overflow the sign.
        if (start1 > start2) {
            return 1;
        } else if (start1 < start2) {
            return -1;
        }
        return 0;
    }
}
