package com.ralravel;

import com.dd.gui.popup.Popup;
import com.dd.gui.popup.PopupVO;
import com.dd.resources.images.ImageResourceLoader;

import javax.swing.JFrame;

/**
 * Popup dialog holding a set of popup options.
 */
public final class SettingsPopup extends Popup
{

    /** Reference variable to visual popup options. */
    public PopupOptions settings;


    /**
     * The popup is always created modal, whatever the modal argument says.
     */
    public SettingsPopup(JFrame owner, String titles, boolean modal, PopupVO vo)
    {
        super(owner, titles, true);
        // The value object must be a PopupOptions, or this cast throws ClassCastException.
        settings = (PopupOptions) vo;
        // The north image is looked up next to ImageResourceLoader.
        this.setNorth(ImageResourceLoader.class.getResource("popup.gif"));
    }
}
