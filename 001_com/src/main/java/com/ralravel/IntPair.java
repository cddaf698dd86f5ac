/*
 * Holds two public int fields; max returns the larger one, and returns first when the two are
 * equal.
 */
package com.ralravel;

public final class IntPair {
    public int first;

    public int second;

    public IntPair( int first, int second ) {
        this.first = first;
        this.second = second;
    }

    public IntPair() {

    }

    public final int max() {

        if ( second > first ) {
            return second;
        } else {
            return first;
        }
    }
}
