/*
 * Confirms the choice made in EncodingPreviewDialog. The binary plist entry needs a prepared
 * plistFile, which becomes settings.file; any other entry must pass FileUtils.isSupportedEncoding
 * and deletes a pending plistFile. Only after a check passes is the action set to true and the
 * detected mime type stored, and then the dialog is disposed.
 */
package com.ralravel;

import com.dd.gui.components.Frame;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JOptionPane;

final class EncodingOkListener implements ActionListener {

    /**
     * The dialog which is using this component
     */
    private EncodingPreviewDialog popup;

    EncodingOkListener(EncodingPreviewDialog dialog) {
        this.popup = dialog;
    }

    @Override public final void actionPerformed(ActionEvent arg0) {
        // The literal must match the combo item text that EncodingChangeListener copies into
        // lineSeparator.
        if (!this.popup.settings.lineSeparator.equals("Binary Proprty List")) {
            if (!FileUtils.isSupportedEncoding(this.popup.settings.lineSeparator)) {
                JOptionPane.showMessageDialog(Frame.getInstance(),
                        "The selected encoding is not supported", "Encoding error", JOptionPane.ERROR_MESSAGE);
                return;
            }
            if (this.popup.plistFile != null) {
                this.popup.plistFile.delete();
            }
        } else {
            if (this.popup.plistFile == null) {
                JOptionPane.showMessageDialog(Frame.getInstance(),
                        "The selected encoding is not supported", "Encoding error", JOptionPane.ERROR_MESSAGE);
                return;
            }
            File file = this.popup.plistFile;
            this.popup.settings.file = file;
        }
        this.popup.settings.setAction(true);
        String mimeType = this.popup.detectLineSeparator(this.popup.settings.encoding,
                this.popup.settings.lineSeparator);
        // A null detection keeps the previous mimeType.
        if (mimeType != null) {
            this.popup.settings.mimeType = mimeType;
        }
        this.popup.dispose();
    }
}
