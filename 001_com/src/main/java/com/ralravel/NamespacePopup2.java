package com.ralravel;

import com.dd.gui.popup.Popup;
import com.dd.gui.popup.PopupVO;

import javax.swing.JFrame;
import javax.swing.JTextField;

/**
 * A popup for namespace editing.
 *
 */
public final class NamespacePopup2 extends Popup {

    public JTextField nameField = null;

    public SchemaSettingsVO data;

    public NamespacePopup2(JFrame master, String title, boolean modal,
            PopupVO vo) {
        super(master, title, true);
        // vo must be a SchemaSettingsVO, or the cast throws ClassCastException.
        this.data = (SchemaSettingsVO) vo;
    }
}
