/*
 * Draws each list entry as one opaque label showing an action's name and small icon, in the list's
 * selection or normal colours.
 */
package com.ralravel;

import java.awt.Component;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

final class ActionListCellRenderer extends JLabel implements ListCellRenderer
{
	public ActionListCellRenderer(EditorChooserPopup popup)
	{
		// Without opacity the label would not paint its background, so selected rows would not
		// show the selection colour.
		this.setOpaque(true);
		this.setHorizontalAlignment(JLabel.LEFT);
		this.setVerticalAlignment(JLabel.CENTER);
	}

	public final Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
	{
		if (isSelected)
		{
			setBackground(list.getSelectionBackground());
			setForeground(list.getSelectionForeground());
		}
		else
		{
			setBackground(list.getBackground());
			setForeground(list.getForeground());
		}
		// Every list value must be an AbstractAction, or this cast fails.
		AbstractAction action = (AbstractAction) value;
		setText((String) action.getValue(Action.NAME));
		setIcon((Icon) action.getValue(Action.SMALL_ICON));
		// The same label is reused for every cell, so each call must set all of its properties.
		return this;
	}
}
