package com.ralravel;

import com.dd.resources.images.ImageResourceLoader;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * 
 * Specialisation of the {@link TabAlignedIcon} class that implements an
 * 'error' icon.
 * 
 */
final class RedCrossIcon extends TabAlignedIcon
{
    public RedCrossIcon(ClosableTabPane wid, ClosableTabPane pane,
            Icon icon)
    {
        super(wid, pane, icon, true);
        // Replaces the grey icon set by the superclass with the dark red cross image.
        greyIcon = new
                ImageIcon(ImageResourceLoader.class
                .getResource("darkred12cross.png"));
    }
}
