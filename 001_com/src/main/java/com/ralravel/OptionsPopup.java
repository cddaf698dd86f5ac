/*
 * A popup over an ExportOptions object. The constructor copies the encoding, encoding index, BOM
 * flag and the line and column separators into fields. It also exposes a check box and a text
 * field for the popup's content.
 */
package com.ralravel;

import com.dd.gui.popup.Popup;
import com.dd.resources.images.ImageResourceLoader;

import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JTextField;

public final class OptionsPopup extends Popup {

	public ExportOptions settings = null;
	int encodingIndex = 0;
	String encoding = null;
	boolean writeBom = false;
	String lineSeparator = null;
	String columnSeparator = null;
	public JCheckBox checkBox = new JCheckBox();
	public JTextField textField = new JTextField();

	public OptionsPopup(JFrame parent, String title, boolean modal,
			ExportOptions settings) {
		// Modality is fixed to true; the modal argument is not read.
		super(parent, title, true);
		this.settings = settings;
		this.encoding = settings.encoding;
		this.encodingIndex = settings.encodingIndex;
		writeBom = settings.writeBom;
		this.lineSeparator = settings.lineSeparator;
		this.columnSeparator = settings.columnSeparator;
		setNorth(ImageResourceLoader.class.getResource("popup.gif"));
	}

}
