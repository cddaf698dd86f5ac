/*
 * Writes the line separator picked in a combo box into the target EncodingPopup's lineSeparator
 * field each time the box fires an action.
 */
package com.ralravel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;

/**
 * Sets the line separator from the selected combo box index.
 */
final class LineSeparatorListener implements ActionListener {

    private EncodingPopup target;

    LineSeparatorListener(final EncodingPopup target) {
        this.target = target;
    }

    public void actionPerformed(ActionEvent e) {
        JComboBox box = (JComboBox) e.getSource();
        // Index 0 gives LF, 1 gives CR LF and 2 gives CR; any other index, including -1 for no
        // selection, leaves the current separator as it was.
        switch (box.getSelectedIndex()) {
            case 0:
                target.lineSeparator = "\n";
                break;
            case 1:
                target.lineSeparator = "\r\n";
                break;
            case 2:
                target.lineSeparator = "\r";
                break;
        }
    }
}
