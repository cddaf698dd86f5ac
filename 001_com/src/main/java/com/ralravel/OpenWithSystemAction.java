/*
 * Menu action labelled "System program" that holds a file and passes it to
 * SystemOpenAction.openFile when triggered. The icon is set only if the empty16.png resource is
 * found.
 */
package com.ralravel;

import com.dd.resources.images.ImageResourceLoader;

import java.awt.event.ActionEvent;
import java.io.File;
import java.net.URL;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;

/**
 * Opens the file with the system program.
 */
public final class OpenWithSystemAction extends AbstractAction
{
    private File file = null;
    public OpenWithSystemAction(File file)
    {
        super("System program");
        this.file = file;
        // The resource path is resolved relative to ImageResourceLoader's package; if the resource
        // is missing, the action simply has no icon.
        URL url = ImageResourceLoader.class.getResource("empty16.png");
        if(url != null)
        {
            putValue(SMALL_ICON, new ImageIcon(url));
        }
    }

    @Override
    public void actionPerformed(ActionEvent actionEvent)
    {
        SystemOpenAction.openFile(file);
    }
}
