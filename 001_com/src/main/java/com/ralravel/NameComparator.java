package com.ralravel;

import java.util.Comparator;

final class NameComparator implements Comparator {
	NameComparator(XMLInstanceGenerator owner) {}

	/**
	 * Sorts by declaration name in case-sensitive String order; both arguments must be
	 * ElementDeclarationItem2.
	 */
	public final int compare(Object o, Object o2) {
		ElementDeclarationItem2 e = (ElementDeclarationItem2)o;
		ElementDeclarationItem2 e2 = (ElementDeclarationItem2)o2;
		return e.declaration.getName().compareTo(e2.declaration.getName());
	}
}
