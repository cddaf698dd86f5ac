/*
 * Event handler that is given a selected index and can be reset.
 */
package com.ralravel;

public interface SelectionCallback extends EventHandler {

    void setIndex(int index);

    void reset();
}
