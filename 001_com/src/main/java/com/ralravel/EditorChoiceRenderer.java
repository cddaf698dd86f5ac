package com.ralravel;

import com.dd.gui.popup.ChooseYourEditorPopup;
import com.dd.handler.ContentHandler;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

public final class EditorChoiceRenderer extends JLabel implements
		ListCellRenderer {

	public EditorChoiceRenderer(ChooseYourEditorPopup popup) {
		super();
		// Opaque is needed for the background colors set per cell to be painted.
		setOpaque(true);
		setHorizontalAlignment(JLabel.LEFT);
		setVerticalAlignment(JLabel.CENTER);
	}

	/*
	 * This method takes the name and icon of the content handler given as
	 * value and returns the label, set up to display the text and image.
	 */
	@Override
	public final Component getListCellRendererComponent(JList list, Object value,
			int index, boolean isSelected, boolean cellHasFocus) {

		if (isSelected) {
			setBackground(list.getSelectionBackground());
			setForeground(list.getSelectionForeground());
		} else {
			setBackground(list.getBackground());
			setForeground(list.getForeground());
		}
		// A null value leaves the previous text and icon in place, since this one label is reused
		// for every cell.
		if (value != null) {
			ContentHandler handler = (ContentHandler) value;
			setText(handler.getName());
			setIcon(handler.getContentIcon());
		}
		return this;
	}
}
