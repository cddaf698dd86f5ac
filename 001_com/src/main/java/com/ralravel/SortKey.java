package com.ralravel;

/**
 * A column of SortingTableModel and its sort direction. Callers in the package read and write the
 * fields directly.
 */
final class SortKey {

	int column;

	int direction;

	public SortKey(int column, int direction) {
		super();
		this.column = column;
		this.direction = direction;
	}
}
