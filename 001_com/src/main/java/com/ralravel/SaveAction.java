package com.ralravel;

import com.dd.gui.components.Frame;
import com.dd.gui.components.SourceComponentManager;
import com.dd.handler.ContentEditor;
import com.dd.handler.ContentHandler;
import com.dd.resources.images.ImageResourceLoader;
import com.dd.sources.Source;

import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.net.URL;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.KeyStroke;

/**
 * Swing action that saves the current document. It is enabled only while the source given at
 * construction reports unsaved changes.
 */
public final class SaveAction extends AbstractAction implements Closable {
    /* The source whose changed state enables this action */
    private Source source;

    /**
     * Creates a new instance of SaveAction
     */
     public SaveAction(Source source) {
        super("Save");

        this.source = source;

        URL url;
        if ((url = ImageResourceLoader.class.getResource("floppy_blue.png")) != null) {
          putValue(SMALL_ICON, new ImageIcon(url));
        }
        putValue(SHORT_DESCRIPTION, "Save document"); // tooltip
        putValue(MNEMONIC_KEY, new Integer(KeyEvent.VK_S));
        putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_S, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));

        // Sets the initial state before the change listener is attached. A null source leaves the
        // action disabled.
        updateEnabledState();

        // With a null source no listener is registered, and isEnabled then returns the state set
        // through setEnabled.
        if (source != null)
          source.addChangeListener(new OwnerChangeListener(this));
    }

    /**
     * Creates the File menu form, which follows the current document: MenuStateListener sets its
     * state from isValid when the menu opens.
     */
    public SaveAction() {
        this((Source) null);
        super.setEnabled(true);
    }

    /**
     * True when the current document has unsaved changes.
     */
    @Override
    public final boolean isValid() {
        SourceComponentManager manager = Frame.getInstance().getComponentManager();
        return manager != null && manager.getSource() != null && manager.getSource().isChanged();
    }

    /**
     * Invoked when an action occurs.
     */
    @Override
    public final void actionPerformed(ActionEvent e) {
        // Only act if there is a component manager.
        if (Frame.getInstance().getComponentManager() != null) {
            // Declare local vars
            SourceComponentManager manager;
            Source source;

            // Get source
            manager = Frame.getInstance().getComponentManager();
            // The document saved is the manager's current source, which need not be the source
            // that drives the enabled state.
            source = manager.getSource();
            if (source == null) {
                return;
            }

            // If source not associated with the filesystem the do save as.
            if (source.getUrl() == null || !source.isFile()) {
                // Get SaveAs action
                SaveAsAction saveAsAction = new SaveAsAction();

                // Perform the save as action
                saveAsAction.actionPerformed(e);
                // Save-as does the whole save here, so the content handler is never asked to save
                // a source without a file URL.
                return;
            }

            // Get content handler.
            ContentHandler contentHandler = Frame.getInstance().getComponentManager().getContentHandler();
            // Only content editors can save. With any other handler the action does nothing.
            if (contentHandler instanceof ContentEditor) {
                // Save the source.
                ((ContentEditor) contentHandler).save();
            }
      }
    }

    /**
     * Updates the enabled state of this action.
     */
    public final void updateEnabledState() {
        if (source != null)
          super.setEnabled(source.isChanged());
        else
          super.setEnabled(false);
    }

    /**
     * Determines whether this action is enabled.
     *
     * @return true if this action is enabled; false otherwise
     */
    @Override
    public final boolean isEnabled() {
        // Reads the source directly, so the result follows the source even when updateEnabledState
        // has not been called.
        if (source != null)
          return source.isChanged();
        else
          return super.isEnabled();
    }
}
