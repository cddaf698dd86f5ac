/*
 * Copies the selected index of whichever combo box fired the event into
 * popup.editorChoice.selectedIndex, so the choice follows every selection; -1 means nothing is
 * selected.
 */
package com.ralravel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;

final class SettingSelectionListener implements ActionListener
{
	private EditorChooserPopup popup;

	SettingSelectionListener(EditorChooserPopup popup)
	{
		this.popup = popup;
	}

	/** {@inheritDoc} */
	@Override
	public final void actionPerformed(ActionEvent ev)
	{
		JComboBox cb = (JComboBox)ev.getSource();

		this.popup.editorChoice.selectedIndex = cb.getSelectedIndex();
	}
}
