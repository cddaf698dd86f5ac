package com.ralravel;

import com.dd.gui.popup.Popup;
import com.dd.gui.popup.PopupVO;
import com.dd.resources.images.ImageResourceLoader;

import java.net.URL;

import javax.swing.JFrame;
import javax.swing.JTextField;

/**
 * A popup that is always modal
 */
public final class InputPopup extends Popup {

    /** the input text field
     */
    public JTextField textField=null;

    /** a reference to the popup data
     */
    public FileSelectionPopup popupData;

    /**
     * Constructor for a modal popup.
     * @param owner the owner of this popup
     * @param title the title of this popup
     * @param modal ignored, the popup is always modal
     * @param popupData the data of this popup
     */
    public InputPopup(JFrame owner, String title, boolean modal, PopupVO popupData) {
        // The modal argument is ignored; true is always passed.
        super(owner, title, true);
        // Throws ClassCastException unless popupData is a FileSelectionPopup, despite the wider PopupVO
        // parameter type.
        this.popupData=(FileSelectionPopup)popupData;
        URL url = ImageResourceLoader.class.getResource("popup.gif");
        setNorth(url);
    }

}
