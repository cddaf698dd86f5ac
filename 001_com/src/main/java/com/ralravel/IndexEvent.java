/*
 * Event carrying its source and an integer index set at construction.
 */
package com.ralravel;

import java.util.EventObject;

public final class IndexEvent extends EventObject {
	public int index = -1;

	public IndexEvent(Object source, int index) {
		super(source);
		this.index = index;
	}

}
