package com.ralravel;

import com.dd.gui.popup.Popup;
import com.dd.gui.popup.PopupVO;

import javax.swing.JFrame;
import javax.swing.JTextField;

public final class ContentDialog
		extends Popup {
	public JTextField valueField = null;

	public InstanceGenerationData settings;

	/**
	 * @param parent
	 * @param title
	 * @param modal
	 */
	public ContentDialog(
			final JFrame parent,
			final String title,
			final boolean modal,
			final PopupVO settings) {
		// The dialog is always modal, whatever modal says. The settings must be an InstanceGenerationData,
		// or this throws ClassCastException.
		super(parent, title, true);

		this.settings = (InstanceGenerationData) settings;
		return;
	}
}
