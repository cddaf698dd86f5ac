package com.ralravel;

import com.dd.gui.popup.Popup;
import com.dd.resources.images.ImageResourceLoader;

import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JTextField;

public final class OptionsPopup extends Popup {

	public PopupSettings2 settings = null;
	int index = 0;
	String name = null;
	boolean enabled = false;
	String title = null;
	String summary = null;
	public JCheckBox checkBox = new JCheckBox();
	public JTextField textField = new JTextField();

	public OptionsPopup(JFrame parent, String title, boolean modal,
			PopupSettings2 settings) {
		// Always passes true to the superclass, whatever modal is.
		super(parent, title, true);
		this.settings = settings;
		// These values are copied once. Later changes to the settings fields don't reach this
		// popup.
		this.name = settings.prefix;
		this.index = settings.limit;
		enabled = settings.enabled;
		this.title = settings.suffix;
		this.summary = settings.separator;
		setNorth(ImageResourceLoader.class.getResource("popup.gif"));
	}

}
