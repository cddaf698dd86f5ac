package com.ralravel;

import java.util.HashMap;

public final class NamedValueMap
{
	/**
	 * Created in the constructor, so the map starts empty and never null.
	 */
	HashMap values;

	public NamedValueMap()
	{
		super();
		values = new HashMap();
	}
	
}
