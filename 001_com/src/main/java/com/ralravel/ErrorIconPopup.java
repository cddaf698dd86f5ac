package com.ralravel;

import com.dd.resources.images.ImageResourceLoader;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * Tab aligned icon that uses a light red cross as its grey icon.
 */
final class ErrorIconPopup extends TabAlignedIcon {

    /**
     * Set after the super call so this cross image is the grey icon. The name is resolved next to
     * ImageResourceLoader.
     */
    public ErrorIconPopup(ClosableTabPane tabbedPane, ClosableTabPane root, Icon icon) {
        super(tabbedPane, root, icon, true);
        greyIcon = new ImageIcon(ImageResourceLoader.class.getResource("lightred12cross.png"));
    }
}
