/*
 * Copies the checkbox's selected state into the target EncodingPopup's writeBom flag on each
 * change event.
 */
package com.ralravel;

import javax.swing.JCheckBox;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * OptionCheckListener
 */
final class OptionCheckListener implements ChangeListener {

    private EncodingPopup target;

    OptionCheckListener(final EncodingPopup target) {
        this.target = target;
    }

    public void stateChanged(ChangeEvent e) {
        // The event source must be a JCheckBox, or this cast throws ClassCastException.
        JCheckBox box = (JCheckBox) e.getSource();
        boolean scheme = box.isSelected();
        target.writeBom = scheme;

    }
}
