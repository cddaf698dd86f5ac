package com.ralravel;

import com.dd.gui.components.Frame;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

/**
 * Listener for popups.
 */
public final class OkActionListener
    implements ActionListener {

    /**
     * The popup.
     */
    private DetailPopup dialog;

    /**
     * @param d the popup
     */
    public OkActionListener(final DetailPopup d) {
        this.dialog = d;
    }

    /**
     * The encoding popup, when this listener confirms an EncodingPopup.
     */
    private EncodingPopup popup;

    OkActionListener(EncodingPopup popup) {
        super();
        this.popup = popup;
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public final void actionPerformed(final ActionEvent e) {
        if (popup != null) {
            applyEncoding();
            return;
        }
        // The OK is recorded on the detail before the dialog is closed.
        this.dialog.detail.setAction(true);
        this.dialog.dispose();
    }

    private void applyEncoding() {
        // Unless the selected encoding is that binary list name, an unsupported encoding keeps
        // the popup open and leaves the settings untouched.
        if (!"Binary Proprty List".equals(popup.encoding)
                && !FileUtils.isSupportedEncoding(popup.encoding)) {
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
