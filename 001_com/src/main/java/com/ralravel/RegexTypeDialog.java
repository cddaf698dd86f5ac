/*
 * Modal popup that holds a FileTypePatternSettings and public Swing fields for the type, name,
 * sample text, result, a regex check box and a test button, so other code can fill and read them.
 */
package com.ralravel;

import com.dd.gui.popup.Popup;
import com.dd.gui.popup.PopupVO;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JTextField;

public final class RegexTypeDialog extends Popup {

    public RegexTypeDialog(JFrame parentFrame, String title, boolean singleInstance, PopupVO vo) {
        // The parent frame is not used, because the popup is created modal with no owner;
        // singleInstance is ignored as well.
        super((JFrame) null, title, true);
        // vo must be a FileTypePatternSettings. Any other PopupVO throws ClassCastException here.
        settings = (FileTypePatternSettings)vo;
    }

    public FileTypePatternSettings settings;

    public JCheckBox regexCheckBox = new JCheckBox("Use Regular Expression to determin file type");

    public JTextField typeField = new JTextField();

    public JTextField nameField = new JTextField();

    public JTextField sampleField = new JTextField();

    public JTextField resultField = new JTextField();

    public JButton testButton = new JButton("Test");
}
