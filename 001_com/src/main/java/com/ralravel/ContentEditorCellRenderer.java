package com.ralravel;

import com.dd.handler.ContentEditor;
import com.dd.handler.PlugInManager;

import java.awt.Component;
import java.util.ArrayList;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

/**
 * List cell renderer that shows an extension with the description and icon
 * given by the content editor handling it
 * 
 */
public final class ContentEditorCellRenderer extends JLabel implements
        ListCellRenderer {
    /**
     * Sets up an opaque, left aligned and vertically centered label
     */
    public ContentEditorCellRenderer(final DetailPopup detailPopup2) {
        // The label must be opaque, or the background colours set per cell would not be painted.
        this.setOpaque(true);
        this.setHorizontalAlignment(LEFT);
        this.setVerticalAlignment(CENTER);
    }

    /**
     * Starts rendering setting it up like i prefer
     */
    @Override
	public final Component getListCellRendererComponent(final JList list,
            final Object value, final int index, final boolean isSelected,
            final boolean cellHasFocus) {
        // same as the normal list cellrenderer we change only the colours when
        // necessary and give it a text and a icon when needed or handy
        if (isSelected) {
            this.setBackground(list.getSelectionBackground());
            this.setForeground(list.getSelectionForeground());
        } else {
            this.setBackground(list.getBackground());
            this.setForeground(list.getForeground());
        }
        // Every list value must be a String extension key, or this cast throws ClassCastException.
        final String key = (String)value;
        // this key is a string but me prefer an icon and a text
        // so we loop the loaded content handlers and their handled extensions
        // ans when it matches we set it
        final PlugInManager pluginManager = PlugInManager.getInstance();
        final ArrayList contentEditors = pluginManager.getEditors();
        for (int i = 0; i < contentEditors.size(); i++) {
            final ContentEditor contentEditor = (ContentEditor)contentEditors
                    .get(i);
            final String[] oldnewExtensions = contentEditor
                    .getHandeldNewExtensions();
            for (int k = 0; k < oldnewExtensions.length; k++) {
                // The break only leaves the inner loop, so when several editors handle the same
                // extension the last one wins. If no editor matches, the reused label keeps the
                // text and icon of the previously rendered cell.
                if (oldnewExtensions[k].equals(key)) {
                    // setting the name and the icon of the given extension
                    this.setText(contentEditor.getExtensionDescription(key));
                    this.setIcon(contentEditor.getExtensionIcon(key));
                    // i have my match
                    break;
                }
            }
        }
        // The same label instance serves every cell of the list.
        return this;
    }
}
