package com.ralravel;

/**
 * Mutable pair of ints. Callers in the package read and write the fields directly.
 */
final class IntPair2 {

	int first;

	int second;

	public IntPair2(int first, int second) {
		super();
		this.first = first;
		this.second = second;
	}
}
