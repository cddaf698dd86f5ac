/*
 * Builds a popup on the given parent frame and keeps its settings, cast to OptionPopupVO, with no
 * view set yet.
 */
package com.ralravel;

import com.dd.gui.popup.Popup;
import com.dd.gui.popup.PopupVO;

import javax.swing.JFrame;
import javax.swing.JTextField;

/**
 * Configuration popup.
 */
public final class ConfigPopup extends Popup {

    public NodeTable view;

    public OptionPopupVO options;

    public ConfigPopup(final JFrame parent, final String title, final boolean modal, final PopupVO settings) {
        super(parent, title, modal);
        new JTextField();
        view = null;
        // settings must be an OptionPopupVO; any other PopupVO makes this cast throw
        // ClassCastException.
        options = (OptionPopupVO) settings;
    }
}
