/*
 * Event object that records only its source; the type argument is not kept.
 */
package com.ralravel;

import java.util.EventObject;

public final class ResolveEvent extends EventObject{

	public ResolveEvent(Object source,int type)
	{
		super(source);
	}

}
