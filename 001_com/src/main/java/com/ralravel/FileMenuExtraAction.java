package com.ralravel;

import com.dd.gui.components.Frame;
import com.dd.gui.components.SourceComponentManager;
import com.dd.handler.ContentHandler;
import com.dd.resources.images.ImageResourceLoader;
import com.dd.sources.Source;

import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.net.URL;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.KeyStroke;

/**
 * Action which reloads the URL of the current selected source.
 * 
 */
public final class FileMenuExtraAction extends AbstractAction implements Closable {
    /**
     * Creates the reload action.
     */
    public FileMenuExtraAction() {
        super("Reload");
        // Uses the refresh gif as icon
        URL url = ImageResourceLoader.class.getResource("refresh.gif");
        if (url != null) {
            putValue(Action.SMALL_ICON, new ImageIcon(url));
        }
        putValue(Action.SHORT_DESCRIPTION, "Reload document");
        // R is both the mnemonic and, with the platform menu shortcut modifier, the accelerator.
        putValue(Action.MNEMONIC_KEY, new Integer(KeyEvent.VK_R));
        putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(
                KeyEvent.VK_R,
                Toolkit.getDefaultToolkit()
                .getMenuShortcutKeyMask()));
    }

    /**
     * Invoked when an action occurs. Reloads the content of the current
     * component manager when the action is valid.
     *
     * @param ae ActionEvent
     */
    public final void actionPerformed(final ActionEvent ae) {
        // Validity is rechecked on every invocation, so the accelerator does nothing for a source
        // without a URL.
        if (!isValid()) {
            return;
        }
        SourceComponentManager scm;
        if (Frame.getInstance().getComponentManager() != null) {
            scm = Frame.getInstance().getComponentManager();
            ContentHandler ch = scm.getContentHandler();
            // Without a content handler nothing is reloaded.
            if (ch != null) {
                ch.reload();
            }
        }
    }

    /**
     * Checks and returns whether this action is valid, that is whether the
     * current source has a URL.
     *
     * @return boolean true if the action is valid
     */
    public final boolean isValid() {
        SourceComponentManager scm;
        Source source;
        if (Frame.getInstance().getComponentManager() != null) {
            scm = Frame.getInstance().getComponentManager();
            if (scm != null) {
                // The manager must return a non-null source. A source whose URL is null makes the
                // action invalid.
                if ((source = scm.getSource()).getUrl() != null) {
                    return true;
                }
            }
        }
        return false;
    }
}
