/*
 * Stores the divider's new location in the static ProjectPanel.selectedIndex whenever it moves
 * while the split pane is visible.
 */
package com.ralravel;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Save the position of the divider.
 */
final class DividerLocationListener implements PropertyChangeListener
{
	private ProjectPanel mainWindow;

	DividerLocationListener(ProjectPanel mainWindow)
	{
		this.mainWindow = mainWindow;
	}

	/**
	 * saves the new divider position
	 */
	public final void propertyChange(PropertyChangeEvent evt)
	{
		if (mainWindow.splitPane.isVisible())
			if (evt.getOldValue() instanceof Integer)
			{
				int val = ((Integer) evt.getOldValue()).intValue();
				// A move from a negative old location is ignored: -1 to 200 stores nothing, while
				// 150 to 200 stores 200.
				if (val >= 0 && evt.getNewValue() instanceof Integer)
					ProjectPanel.selectedIndex = ((Integer) evt.getNewValue()).intValue();
			}
	}
}
