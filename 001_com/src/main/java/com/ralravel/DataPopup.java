/*
 * Popup dialog that keeps text popup data and shows the shared popup image at the top; it adds
 * nothing beyond its constructor.
 */
package com.ralravel;

import com.dd.gui.popup.Popup;
import com.dd.gui.popup.PopupVO;
import com.dd.resources.images.ImageResourceLoader;

import javax.swing.JFrame;

/**
 * Popup holding text popup data.
 */
public final class DataPopup extends Popup
{
    //#################################################
    //                                         variables  
    //#################################################

    /**
     * Popup data. 
     */
    TextPopupData data;

    //#################################################
    //                                           methods
    //#################################################

    /**
     * CTor.
     */
    public DataPopup(JFrame parent, String title, boolean modal, PopupVO data)
    {
        // Always passes true as the modal flag, so the modal argument has no effect.
        super(parent, title, true);
        // Throws ClassCastException unless the given value object is a TextPopupData.
        this.data = (TextPopupData) data;
        setNorth(ImageResourceLoader.class.getResource("popup.gif"));
    } // end constructor
} // end class DataPopup
