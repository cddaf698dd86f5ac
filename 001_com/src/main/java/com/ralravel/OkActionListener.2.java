package com.ralravel;

import com.dd.gui.components.Frame;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

final class OkActionListener implements ActionListener {

	private EncodingPopup popup;

	OkActionListener(EncodingPopup popup) {
		super();
		this.popup = popup;
	}

	@Override
	public final void actionPerformed(ActionEvent arg0) {
		// Unless the settings' encoding is that binary list name, an unsupported encoding keeps
		// the popup open and leaves the settings untouched.
		if (!popup.settings.encoding.equals("Binary Proprty List")
				&& !DtdGrammar.isEncodingSupported(popup.encoding)) {
			JOptionPane.showMessageDialog(Frame.getInstance(),
					"The selected encoding is not supported", "Encoding error",
					JOptionPane.ERROR_MESSAGE);
			return;
		}

		// Marks the popup as confirmed before copying the chosen values.
		popup.settings.setAction(true);
		popup.settings.encoding = popup.encoding;
		popup.settings.selectedIndex = popup.encodingIndex;

		popup.settings.writeHeader = popup.writeBom;
		popup.settings.outputPath = popup.lineSeparator;

		popup.dispose();
	}
}
