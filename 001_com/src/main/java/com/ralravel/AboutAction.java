package com.ralravel;

import com.dd.handler.PlugInManager;
import com.dd.resources.images.ImageResourceLoader;

import java.awt.event.ActionEvent;
import java.net.URL;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;

/**
 * Help > About: shows the about dialog with the loaded plug-ins.
 */
public final class AboutAction extends AbstractAction {

    public AboutAction() {
        super("About");
        final URL imgURL = ImageResourceLoader.class.getResource("empty16.png");
        if (imgURL != null) {
            putValue(SMALL_ICON, new ImageIcon(imgURL));
        }
        putValue(SHORT_DESCRIPTION, "About this program");
    }

    /**
     * The dialog shows itself from its constructor.
     */
    @Override
    public final void actionPerformed(final ActionEvent e) {
        new HelpDialog(PlugInManager.getInstance().getPlugIns());
    }
}
