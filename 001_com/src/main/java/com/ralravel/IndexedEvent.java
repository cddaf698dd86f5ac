package com.ralravel;

import java.util.EventObject;

/**
 * Event object; the int argument is not stored.
 * 
 */
public final class IndexedEvent extends EventObject {

    /**
     * Creates an event object.
     *
     * @param o object
     * @param n n
     */
    public IndexedEvent(final Object o, final int n) {
        // n is discarded. Only the source is kept, so listeners cannot read the index.
        super(o);
    }
}
