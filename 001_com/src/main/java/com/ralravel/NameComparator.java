package com.ralravel;

import java.util.Comparator;

final class NameComparator implements Comparator {
	NameComparator(XMLInstanceGenerator owner) {}

	/**
	 * Sorts by declaration name in case-sensitive String order; both arguments must be
	 * RootElementItem.
	 */
	public final int compare(Object o, Object o2) {
		RootElementItem e = (RootElementItem)o;
		RootElementItem e2 = (RootElementItem)o2;
		return e.declaration.getName().compareTo(e2.declaration.getName());
	}
}
