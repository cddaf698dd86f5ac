/*
 * Copies the combo box's selected index into the owning ConfigPopup's options each time the combo
 * fires an action, so the popup keeps the latest choice.
 */
package com.ralravel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;

public final class ConfigPopupComboListener implements ActionListener {
	private ConfigPopup owner = null;

	public ConfigPopupComboListener(ConfigPopup owner) {
		this.owner = owner;
	}

	public final void actionPerformed(ActionEvent e) {
		JComboBox combo = (JComboBox) e.getSource();
		owner.options.selectedIndex=combo.getSelectedIndex();
	}

}
