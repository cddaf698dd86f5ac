/*
 * Listener contract with a single callback, notifyChanged, that takes no arguments.
 */
package com.ralravel;

import java.util.EventListener;

public interface SourceChangeListener extends EventListener
{
	public void notifyChanged();
}
