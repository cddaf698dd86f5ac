package com.ralravel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;
import javax.swing.JTextPane;

/**
 * update settings to display selected file encodings preview
 */

final class EncodingChangeListener implements ActionListener {

    private EncodingPreviewDialog popup;

    private final JTextPane preview;

    /**
     * delegate the exchanged dialog to update the instance parameters
     * @param selectionPopup the referenced dialog
     * @param encodingPreview the encoding preview pane
     */
    EncodingChangeListener(final EncodingPreviewDialog selectionPopup, final JTextPane encodingPreview) {
        this.popup = selectionPopup;
        this.preview = encodingPreview;
    }

    /* (non-Javadoc)
     * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
     */
    @Override public final void actionPerformed(ActionEvent event) {
        JComboBox src = (JComboBox) event.getSource();
        // reset text pane
        this.preview.setText("");

        // Index 0 stands for the platform default, read from the file.encoding system property.
        // tabSize stores the selected index, and lineSeparator the encoding name that
        // EncodingOkListener checks.
        if (src.getSelectedIndex() != 0) {
            this.popup.settings.tabSize = src.getSelectedIndex();
            this.popup.settings.lineSeparator = (String) src.getSelectedItem();
            this.preview.setText(this.popup.readPreview(this.popup.settings.encoding,
                    (String) src.getSelectedItem()));
        } else {
            this.popup.settings.tabSize = src.getSelectedIndex();
            this.popup.settings.lineSeparator = System.getProperty("file.encoding");
            this.preview.setText(this.popup.readPreview(this.popup.settings.encoding,
                    System.getProperty("file.encoding")));
        }
        // Puts the caret at the start so the preview shows from its beginning.
        this.preview.setCaretPosition(0);
    }
}
