/*
 * Each call reuses this one label, setting both its text and its tooltip from String.valueOf of
 * the item.
 */
package com.ralravel;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

/**
 * Renders the namespace strings of the NamespacePopup combo; a null item shows as "null".
 */
public final class StringListCellRenderer extends JLabel implements
		ListCellRenderer {

	public StringListCellRenderer(NamespacePopup popup) {
		super();
		// Opaque is required, otherwise the backgrounds set below would not be painted.
		setOpaque(true);
		setHorizontalAlignment(JLabel.LEFT);
		setVerticalAlignment(JLabel.CENTER);
	}

	@Override
	public final Component getListCellRendererComponent(JList list, Object value,
			int index, boolean isSelected, boolean cellHasFocus) {

		// Colours come from the list so selected rows match the list's selection look.
		if (isSelected) {
			setBackground(list.getSelectionBackground());
			setForeground(list.getSelectionForeground());
		} else {
			setBackground(list.getBackground());
			setForeground(list.getForeground());
		}
		String text = String.valueOf(value);
		setText(text);
		setToolTipText(text);
		return this;
	}
}
