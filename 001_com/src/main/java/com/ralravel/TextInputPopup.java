/*
 * Always-modal popup with a public text field and schema mapping data, whatever the modal argument
 * says. The data passed in must be a SchemaMappingVO, or the cast fails.
 */
package com.ralravel;

import com.dd.gui.popup.Popup;
import com.dd.gui.popup.PopupVO;
import com.dd.resources.images.ImageResourceLoader;

import javax.swing.JFrame;
import javax.swing.JTextField;

public final class TextInputPopup extends Popup {

    public JTextField textField = new JTextField();
    public SchemaMappingVO data;
    
    public TextInputPopup(JFrame frame, String title, boolean modal, PopupVO data) {
        super(frame, title, true);
        this.data = (SchemaMappingVO) data;
        
    	setNorth(ImageResourceLoader.class.getResource
        ("popup.gif"));
    }
}
