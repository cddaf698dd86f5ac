package com.ralravel;

import com.dd.gui.components.Frame;
import com.dd.xml.sources.XMLSource;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;

/**
 * Handles a choice in an encoding combo box. It stores the chosen index and encoding name on the
 * popup, and enables the checkbox only for UTF-8. It then warns when the choice disagrees with the
 * document's XML encoding declaration. Index 0 stands for the platform default, which is read from
 * the file.encoding system property.
 */
final class EncodingComboListener implements ActionListener {
	
	private EncodingPopup popup;
	
	private final JCheckBox checkBox;

	EncodingComboListener(EncodingPopup popup, JCheckBox cb) {
		super();
		this.popup = popup;
		checkBox=cb;
	}

	@Override
	public final void actionPerformed(ActionEvent arg0) {
		JComboBox combo = (JComboBox) arg0.getSource();
		System.out.println("Action encoding "+combo.getSelectedItem());
		if (combo.getSelectedIndex() == 0) {
			popup.encodingIndex = combo.getSelectedIndex();
			popup.encoding = System.getProperty("file.encoding");
			} else {
				popup.encodingIndex = combo.getSelectedIndex();
				popup.encoding = (String) combo.getSelectedItem();
			}
		// This compares the displayed item, not popup.encoding. So with index 0 the checkbox stays
		// disabled even when the platform default is UTF-8, unless item 0 itself reads "UTF-8".
		if (combo.getSelectedItem().equals("UTF-8")) {
			checkBox.setEnabled(true);
			} else {
				checkBox.setEnabled(false);
			}
		if (popup.settings.source instanceof XMLSource) {
				
				XMLSource source=(XMLSource) popup.settings.source;
				
				String encoding = source.getCurrentXMLEncoding();
				// No mismatch check is made for the "Binary Proprty List" choice. The comparison
				// ignores case, so a declared "utf-8" and a chosen "UTF-8" give no warning.
				if (!popup.encoding.equals("Binary Proprty List")) {
				if (encoding != null) {
					if (!encoding.equalsIgnoreCase(popup.encoding)) {
						JOptionPane
								.showMessageDialog(
										Frame.getInstance(),
										"Encoding declared in XML differences from given File encoding\nThis is not recommended for maximum compatibilty with other programs",
										"Encoding warning",
										JOptionPane.WARNING_MESSAGE);
						return;
				}
			} else {
					// When the XML declares no encoding, any choice except UTF-8 raises the
					// warning.
					if (!popup.encoding.equals("UTF-8")) {
						JOptionPane
								.showMessageDialog(
										Frame.getInstance(),
										"No Encoding was declared in XML\nUTF-8 file-encoding is recommended for maximum compatibilty with other programs",
										"Encoding warning",
										JOptionPane.WARNING_MESSAGE);
			}
				}
			}
		}
	}
}
