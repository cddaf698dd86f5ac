/*
 * Builds a modal popup dialog that keeps its settings as FilePopupData and shows the popup.gif
 * image through setNorth.
 */
package com.ralravel;

import com.dd.gui.popup.Popup;
import com.dd.gui.popup.PopupVO;
import com.dd.resources.images.ImageResourceLoader;

import java.net.URL;

import javax.swing.JFrame;
import javax.swing.JTextField;

public final class ConnectionDialog
		extends Popup {
	public JTextField nameField = null;

	public FilePopupData settings;

	/**
	 * @param parent
	 * @param title
	 * @param modal
	 */
	public ConnectionDialog(
			final JFrame parent,
			final String title,
			final boolean modal,
			final PopupVO settings) {
		// The dialog is always modal, whatever modal says.
		super(parent, title, true);

		final URL url;

		// Throws ClassCastException unless settings is a FilePopupData.
		this.settings = (FilePopupData) settings;

		url = ImageResourceLoader.class.getResource("popup.gif");
		setNorth(url);
	}
}
