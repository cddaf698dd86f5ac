package com.ralravel;

import com.dd.gui.components.Frame;
import com.dd.gui.components.SourceComponentManager;
import com.dd.resources.images.ImageResourceLoader;
import com.dd.sources.Source;

import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.io.File;
import java.net.URL;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.KeyStroke;

public final class SaveAsAction extends AbstractAction
{
    public SaveAsAction()
    {
        // The accelerator is the platform menu shortcut key plus S.
        super("Save As..");

        URL iconUrl = ImageResourceLoader.class
                .getResource("save_as2.png");

        if (iconUrl != null)
        {
            putValue(SMALL_ICON, new ImageIcon(iconUrl));
        }

        putValue(SHORT_DESCRIPTION, "Save document as ..");

        //Set the menu shortcut + S accelerator
        putValue(ACCELERATOR_KEY,
          KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_S,
            Toolkit.getDefaultToolkit().
                getMenuShortcutKeyMask()));
    }

    /**
     * Action that will be performed when the menu item or toolbar button is
     * clicked.  If the content manager is null this method does nothing. After
     * saving, an event is fired for the saved file if the source is an
     * existing file.
     *     
     */
    @Override
    public final void actionPerformed(ActionEvent e)
    {
        //ensure current component manager is not null
        if (Frame.getInstance().getComponentManager() != null)
        {
            // run save as operation
            Frame.getInstance().getComponentManager().
            	getContentHandler().saveAs();

			// The manager and source are read after saveAs so they reflect the file chosen in the
			// dialog.
			SourceComponentManager manager =
                    Frame.getInstance().getComponentManager();

			Source source = manager.getSource();

			// only report sources that are saved to a file
			if ( (source != null) && (source.isFile()) )
			{
				File sourceFile = source.getFile();

				// The path is printed to standard output on every save that reaches this point.
				System.out.println("sourceFile = "
					+ sourceFile.getAbsolutePath());

				// The event is fired only when the file exists on disk after the save; a source
				// with no file, or a file not yet created, produces no event.
				if (sourceFile.exists())
				{
					manager.fireEvent(
						new TypedFile(manager, sourceFile));
				}
			}
        }
    }
}
