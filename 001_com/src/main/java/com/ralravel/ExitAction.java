package com.ralravel;

import com.dd.gui.components.Frame;
import com.dd.resources.images.ImageResourceLoader;

import java.awt.event.ActionEvent;
import java.net.URL;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;

/**
 * Exit action
 * 
 */
public final class ExitAction extends AbstractAction {
    /**
     * default constructor
     */
    public ExitAction() {
        super("Exit");
        // The icon is looked up next to ImageResourceLoader's package; when the file is absent the
        // action is simply left without a small icon.
        final URL imgURL = ImageResourceLoader.class.getResource("empty16.png");
        if (imgURL != null) { putValue(SMALL_ICON, new ImageIcon(imgURL));
        }
        putValue(SHORT_DESCRIPTION, "Exit program");

    }

    /**
     * closes all open files and exits the program once none are left
     */
    @Override
	public final void actionPerformed(final ActionEvent e) {
        // close all open internal files
        do {
            // close one shown file per pass
        } while (Frame.getInstance().close());
        Frame.getInstance().getComponentManager();
        // In principe ze zijn zeker all terug weg
        // wanneer getcomponentmanager null terug is
        // geven ze permissie om af te sluiten
        if (Frame.getInstance().getComponentManager() == null) {
            // This is only reached when no component manager is left; otherwise the action returns
            // and the program keeps running.
            Frame.getInstance().dispose();
            System.exit(0);
        }
    }
}
