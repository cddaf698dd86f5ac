package com.ralravel;

import java.util.EventListener;

public interface TabLeaveVeto extends EventListener{
	
	/**
	 * Return false to keep the tab at this index selected.
	 */
	public boolean canLeave(int index);
}
