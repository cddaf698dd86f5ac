package com.ralravel;

import com.dd.gui.components.Frame;
import com.dd.resources.images.ImageResourceLoader;
import com.dd.text.TextSource;

import java.awt.event.ActionEvent;
import java.net.URL;
import java.util.ArrayList;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;

/**
 * Options toolbar/menu action for the source view component. The saved options
 * are held in the public {@link #options} field, which is shared with the
 * popup shown when the action is launched from the toolbar or menu item.
 */

public final class OptionsAction extends AbstractAction
{
    // reference to options popup
    private EncodingPopup encodingDialog;

    /**
     * Save options, updated when the save options popup is visible via {@link
     * EncodingPopup}
     */
    public SourceSettings options = new SourceSettings();

    public OptionsAction(TextSource source)
    {
        super("Options..");
        // The popup gets this same options object; initFromSource below fills that object in and
        // never replaces it, so the popup sees the item list and selection set there.
        encodingDialog = new
                EncodingPopup(Frame.getInstance(), "File Encoding", true, options);
        // The icon is looked up next to ImageResourceLoader; if the resource is missing the action
        // simply has no icon.
        URL iconUrl = ImageResourceLoader.class.getResource("option.png");

        if (iconUrl != null)
        {
            putValue(SMALL_ICON, new ImageIcon(iconUrl));
        }

        putValue(SHORT_DESCRIPTION, "Advanced save options");
        initFromSource(source);
    }

    @Override
    public final void actionPerformed(ActionEvent e)
    {
        //Show the popup
        encodingDialog.showDialog();
    }

    /**
     * Initialize the save options popup based on the source
     * 
     * @param source
     *                 source to initialize options from
     */
    private void initFromSource(final TextSource source)
    {
        // Entry 0 is always the system-default label, which is not a bare encoding name; the
        // matching below relies on that position.
        ArrayList items = new ArrayList();

        //create popup contents
        items.add("System default (" +
                System.getProperty("file.encoding") + ")");
        items.add("UTF-8");
        items.add("UTF-16");
        items.add("UTF-16BE");
        items.add("UTF-16LE");
        items.add("ISO-8859-1");
        items.add("ISO-8859-2");
        items.add("ISO-8859-3");
        items.add("ISO-8859-4");
        items.add("ISO-8859-5");
        items.add("ISO-8859-6");
        items.add("ISO-8859-7");
        items.add("ISO-8859-8");
        items.add("ISO-8859-9");
        items.add("US-ASCII");

        //EncodingPopup settings
        SourceSettings options = this.options;
        options.items = items;

        //source encoding
        String srcEncoding;

        //check for file
        if (source.isFile())
        {
            //encoding of the file
            srcEncoding = source.getFileEncoding();
            //write header
            if (source.isFileBOM())
                options.writeHeader = true;
            else
                options.writeHeader = false;
            //get EOL string
            options.outputPath = source.getEndOfLineString();
        }
        else
        {
            //use system defaults
            srcEncoding = System.getProperty("file.encoding");
            // Non-file sources never get a byte order mark and use the platform line separator.
            options.writeHeader = false;
            options.outputPath =
                    System.getProperty("line.separator");

        }

        // When srcEncoding is null, no selection is made and selectedIndex keeps its existing
        // value.
        options.encoding = srcEncoding;
        options.source = source;
        //default determined from encoding of source file
        if (srcEncoding != null)
        {
            //System default encoding
            if (srcEncoding.equalsIgnoreCase(
                    System.getProperty("file.encoding")))
            {
                options.selectedIndex = 0;
            }
            else
            {
                boolean selected = false;
                // The search starts at 1 because entry 0 holds the "System default (...)" label,
                // which would never equal an encoding name.
                for (int i = 1; i < items.size(); i++)
                {
                    //reads in encoding is one of the default ones in the list
                    if (srcEncoding.equalsIgnoreCase((String) items.get(i)))
                    {
                        selected = true;
                        options.selectedIndex = i;
                        break;
                    }
                }
                //if not selected add to end of list
                if (!selected)
                {
                    // Unknown encodings are appended so the selection always points at the
                    // source's encoding; with the 15 built-in entries, "windows-1252" would become
                    // index 15.
                    items.add(srcEncoding);
                    options.selectedIndex = items.size() - 1;
                }
            }
        }

    }

}
