package com.ralravel;

import java.util.Comparator;

/**
 * Comparator ordering RootElementItem instances by descending count.
 */
public final class DescendingComparator
    implements Comparator {

    /**
     * @param parent  the parent instance
     */
    public DescendingComparator(final ParticleParent parent) {

    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final int compare(final Object o1, final Object o2) {
        // The operands are swapped so that higher counts sort first: o1 count 5 and o2 count 2
        // give 2 - 5 = -3.
        final RootElementItem t1 = (RootElementItem) o2;
        final RootElementItem t2 = (RootElementItem) o1;
        return t1.count - t2.count;
    }
}
