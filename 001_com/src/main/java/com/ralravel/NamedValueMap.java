/*
 * Wraps a package-visible untyped HashMap that starts empty.
 */
package com.ralravel;

import java.util.HashMap;

public final class NamedValueMap
{
	HashMap map;

	public NamedValueMap()
	{
		super();
		map = new HashMap();
	}
	
}
