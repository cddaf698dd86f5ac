/*
 * Builds a modal proxy popup with a checkbox and host, port, user and password text fields. It
 * keeps its settings as ProxySettings and shows the popup.gif image through setNorth.
 */
package com.ralravel;

import com.dd.gui.popup.Popup;
import com.dd.gui.popup.PopupVO;
import com.dd.resources.images.ImageResourceLoader;

import java.net.URL;

import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JTextField;

public final class ProxyDialog
		extends Popup {
	/** Proxy verwenden? */
	public JCheckBox useProxyCheckBox;

	public JTextField hostField;

	public JTextField portField;

	public JTextField userField;

	public JTextField passwordField;

	/** enthält die Dialogdaten */
	public ProxySettings settings;

	public ProxyDialog(
			final JFrame parent,
			final String title,
			final boolean modal,
			final PopupVO settings) {
		// Passes a null owner instead of parent, and is always modal whatever modal says.
		super((JFrame) null, title, true);

		final URL url;

		this.useProxyCheckBox = new JCheckBox("Use Proxy Server");
		this.hostField = new JTextField();
		this.portField = new JTextField();
		this.userField = new JTextField();
		this.passwordField = new JTextField();
		// Throws ClassCastException unless settings is a ProxySettings.
		this.settings = (ProxySettings) settings;

		url = ImageResourceLoader.class.getResource("popup.gif");
		setNorth(url);
	}
}
