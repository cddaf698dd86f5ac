/*
 * Dialog for a document's file encoding, byte order mark and line ending. The constructor copies
 * the starting values from the SourceSettings, taking lineSeparator from its outputPath field.
 * showDialog builds the controls and attaches listeners that are given this popup. It then presets
 * each control from the settings, shows the dialog and returns the same SourceSettings object it
 * was passed.
 */
package com.ralravel;

import com.dd.gui.popup.Popup;
import com.dd.gui.popup.PopupVO;
import com.dd.resources.images.ImageResourceLoader;

import java.awt.Dimension;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Popup dialog for text-encoding setting
 *
 */
public final class EncodingPopup extends Popup {
	SourceSettings settings = null;
	int encodingIndex = 0;
	String encoding = null;
	boolean writeBom = false;
	String lineSeparator = null;
public EncodingPopup(JFrame parent, String title, boolean fit, SourceSettings sourceSettings) {
	super(parent, title, true);
	settings = sourceSettings;
	encoding = sourceSettings.encoding;
	encodingIndex = sourceSettings.selectedIndex;
	writeBom = sourceSettings.writeHeader;
	lineSeparator = sourceSettings.outputPath;
	setNorth(ImageResourceLoader.class.getResource("popup.gif"));

}

public final PopupVO showDialog() {
	final JComboBox encodingCombo;
	final JCheckBox writeBomCheck;
	final SourceSettings inputData = settings;

	JPanel jPanel2 = null;
	JLabel bomLabel = null;
	JComboBox lineEndingCombo = null;
	JLabel encodingLabel = null;
	JLabel jLabel2 = null;

		writeBomCheck = new JCheckBox("write Byte Order Mark");
		jPanel2 = new JPanel();
		jPanel2.setPreferredSize(new Dimension(380, 200));
		encodingLabel = new JLabel("File Encoding");
		// Labels take two fifths and combos three fifths of the 380-pixel width, with integer
		// division first: 380 / 5 * 2 is 152 and 380 / 5 * 3 is 228.
		encodingLabel.setPreferredSize(new Dimension( jPanel2.getPreferredSize().width / 5 * 2, 30));
		jPanel2.add(encodingLabel);
		encodingCombo = new JComboBox(new ComboListModel(inputData.items));
		encodingCombo.setEditable(false);
		encodingCombo.setPreferredSize(new Dimension( jPanel2.getPreferredSize().width / 5 * 3, 30));
		encodingCombo.addActionListener(new EncodingComboListener(this, writeBomCheck));
		jPanel2.add(encodingCombo);
		// selectedIndex must be -1 or a valid index into items, or JComboBox throws
		// IllegalArgumentException; the combo becomes editable only after this preset.
		encodingCombo.setSelectedIndex(inputData.selectedIndex);
		encodingCombo.setEditable(true);
		writeBomCheck.setPreferredSize(new Dimension(  jPanel2.getPreferredSize().width, 25));
		jPanel2.add(writeBomCheck);
		// The listener is attached before setSelected, so a preset that changes the box state
		// reaches OptionCheckListener.
		writeBomCheck.addChangeListener(new OptionCheckListener(this));
		writeBomCheck.setSelected(inputData.writeHeader);
		jLabel2 = new JLabel("");
		jLabel2.setPreferredSize(new Dimension(jPanel2.getPreferredSize().width, 25));
		jPanel2.add(jLabel2);
		bomLabel = new JLabel("End of Line Character");
		bomLabel.setPreferredSize(new Dimension(jPanel2.getPreferredSize().width / 5 * 2, 30));
		jPanel2.add(bomLabel);
		lineEndingCombo = new JComboBox(new String[]{"LF (Unix)", "CRLF (Windows)", "CR"});
		lineEndingCombo.setEditable(false);
		lineEndingCombo.setPreferredSize(new Dimension(  jPanel2.getPreferredSize().width / 5 * 3, 30));
		// The listener is attached before the preset selection below, so that selection also goes
		// through LineSeparatorListener.
		lineEndingCombo.addActionListener(new LineSeparatorListener(this));
		// outputPath must not be null, since equals is called on it. A value other than LF, CRLF
		// or CR makes no preset call, so the listener is not run and the combo stays on its first
		// entry.
		if (inputData.outputPath.equals("\n"))
			lineEndingCombo.setSelectedIndex(0);
		else if (inputData.outputPath.equals("\r\n"))
			lineEndingCombo.setSelectedIndex(1);
		else if (inputData.outputPath.equals("\r"))
			lineEndingCombo.setSelectedIndex(2);
		jPanel2.add(lineEndingCombo);
		this.setCenter(jPanel2);
		this.addOkActionListener(new OkActionListener(this));
		this.addCancelActionListener(new CancelActionListener(this));
		this.center();
		// The window close button does nothing here, and Enter triggers btOk as the root pane's
		// default button.
		this.setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		this.getRootPane().setDefaultButton(this.btOk);
		this.setVisible(true);
		return this.settings;

}

}
