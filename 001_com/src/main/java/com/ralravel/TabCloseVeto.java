package com.ralravel;

import java.util.EventListener;

public interface TabCloseVeto extends EventListener{
	
	/**
	 * Return false to keep the tab at this index open.
	 */
	public boolean canClose(int index);
}
