package com.ralravel;

import com.dd.gui.popup.Popup;
import com.dd.gui.popup.PopupVO;

import javax.swing.JFrame;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

/**
 * Modal popup holding indent width, tab width and the tabs-or-spaces choice. The fields are public
 * and are read directly.
 */
public final class IndentSettingsPopup extends Popup {

    public JTextField indentField = new JTextField(4);
    public JTextField tabField = new JTextField(2);
    public JRadioButton tabsButton = new JRadioButton("use tabs");
    public JRadioButton spacesButton = new JRadioButton("use spaces");
    public FormatPopupVO settings;

    /**
     * @param f the parent frame
     * @param type the type of the popup, shown in the title.
     * @param main ignored, the popup is always modal
     * @param o the {@link PopupVO}
     */
    public IndentSettingsPopup(final JFrame f, final String type, final boolean main, final PopupVO o) {
        // The main flag is ignored; true is always passed, so the popup is always modal.
        super(f, type, true);
        // o must be a FormatPopupVO, or this cast throws ClassCastException.
        this.settings = (FormatPopupVO) o;
    }

}
