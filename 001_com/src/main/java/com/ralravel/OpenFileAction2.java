/*
 * Opens a file, either one set in selectedFile beforehand or one picked in a file chooser, by
 * handing it to the ContentHandler registered for its extension. When no handler matches, a
 * chooser popup offers opening with the system or with any registered handler. The file's
 * directory is saved as the last directory, and files picked in the chooser are added to the
 * recent list, which is then saved. selectedFile is cleared at the end of each completed call, so
 * it must be set again before every call that should skip the chooser.
 */
package com.ralravel;

import com.dd.gui.components.Frame;
import com.dd.handler.ContentHandler;
import com.dd.handler.PlugInManager;
import com.dd.resources.images.ImageResourceLoader;
import com.ralravel.xmlspear.Preferences;

import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JFileChooser;
import javax.swing.KeyStroke;

/**
 * Action to open a file.
 */
public final class OpenFileAction2
    extends AbstractAction {

    /**
     * The transient selected File by ContentHandler or file chooser.
     */
    public File selectedFile;
    
    /**
     * the file menu model.
     */
    private ChoiceMenuModel recentFiles;
    
    /**
     * @param r  the file menu model
     */
    public OpenFileAction2(final ChoiceMenuModel r) {
        super("Open");
        this.recentFiles = r;
        final URL url = ImageResourceLoader.class.getResource("fileopen.png");
        if (url != null) {
            putValue(SMALL_ICON, new ImageIcon(url));
        }
        // The menu shortcut key is Ctrl or Command depending on the platform.
        putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_O, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));        
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void actionPerformed(final ActionEvent e) {
        openFile();
    }
    
    /**
     * open the file.
     */
    public final void openFile() {

        // chosen records whether the chooser supplied the file; only then is the file added to the
        // recent list.
        boolean chosen = false;
        if (this.selectedFile == null) {
            this.selectedFile = chooseFile();
            chosen = true;
        }

        if (this.selectedFile != null) {
            
            // remember where we have been
            if (this.selectedFile.getParentFile() != null) {
                Preferences.setLastDirectory(this.selectedFile.getParentFile().getAbsolutePath());
            }

            final PlugInManager plugins = PlugInManager.getInstance();
            // A file without a usable extension is looked up with the empty string.
            final ContentHandler h = plugins.getContentHandler(getFileExtension(this.selectedFile));
            if (h == null) {
                System.out.println("No contenthandler for extension " + getFileExtension(this.selectedFile));
                // Index 0 is always opening with the system, and handler actions follow in plugin
                // order; model.selectedIndex indexes this same list, so the two orders must stay
                // aligned.
                final List choices = new ArrayList();
                choices.add(new OpenWithSystemAction(this.selectedFile));

                for (int j = 0; j < plugins.getContentHandlers().size(); j++) {
                    final ContentHandler ch = (ContentHandler) plugins.getContentHandlers().get(j);
                    choices.add(new ContentOpenAction(this.selectedFile, ch));
                }

                final ChooserDialogModel chooser = new ChooserDialogModel();
                final ChooserDialogModel model = chooser;

                model.items = (ArrayList) choices;

                final EditorChooserPopup chooserFrame = new EditorChooserPopup(null, "Which ContentHandler", true, model);

                chooserFrame.chooseEditor();
                if (model.isActionOk()) {
                    final AbstractAction selectedAction = (AbstractAction) choices.get(model.selectedIndex);
                    selectedAction.actionPerformed(new ActionEvent(chooserFrame, ActionEvent.ACTION_PERFORMED, "OPENWITH"));
   				    if (chosen && this.recentFiles != null) {
	    				this.recentFiles.addRecentFile(this.selectedFile.getAbsolutePath());
   	    			    Preferences.saveRecentFileList(ChoiceMenuModel.getRecentFiles());
   	    			}
                }
            } else {
                // The recent list is updated and saved before the handler opens the file.
                if (chosen && this.recentFiles != null) {
				   this.recentFiles.addRecentFile(this.selectedFile.getAbsolutePath());
	   			   Preferences.saveRecentFileList(ChoiceMenuModel.getRecentFiles());
	   			}
                h.open(this.selectedFile);
            }
        }
        // Cleared after each completed call, including a cancelled chooser, so the next call shows
        // the chooser unless selectedFile is set again.
        this.selectedFile = null;
    }

    /**
     * @param f the file
     * @return the fileextension
     */
    private static String getFileExtension(final File f) {
        // Uses the name only, not the path: "Report.XML" gives "xml", while ".profile" and "name."
        // give "" because the dot is the first or last character.
        final String s = f.getName();
        final int i = s.lastIndexOf('.');
        if(i > 0 && i < s.length() - 1) {
            return s.substring(i + 1).toLowerCase();
        } else {
            return "";
        }
    }

    /**
     * @return the choosen file
     */
    private static File chooseFile() {
        final JFileChooser fc = new JFileChooser();

        final PlugInManager plugins = PlugInManager.getInstance();

        for (int i = 0; i < plugins.getContentHandlers().size(); i++) {
            final ContentHandler h = (ContentHandler) plugins.getContentHandlers().get(i);

            final ContentHandlerFileFilter filter = new ContentHandlerFileFilter(h);
            fc.addChoosableFileFilter(filter);
        }

        // One filter is added per handler, but the chooser starts on accept-all so every file is
        // visible.
        fc.setFileFilter(fc.getAcceptAllFileFilter());

        if (Preferences.getLastDirectory() != null) {
            // The saved directory is used only if it exists and is readable; any failure is
            // ignored and the chooser keeps its default directory.
            try {
                final File currentDirectory = new File(Preferences.getLastDirectory());
                if (currentDirectory.exists() && currentDirectory.canRead()) {
                    fc.setCurrentDirectory(currentDirectory);
                }
            } catch (final Exception ex) {
                // do nothing
            } catch (final Throwable t) {
                // do nothing
            }
        }

        
        // Only approval returns a file; cancel, close or error returns null, which makes openFile
        // do nothing but clear selectedFile.
        switch (fc.showOpenDialog(Frame.getInstance())) {
        case JFileChooser.APPROVE_OPTION:
            return fc.getSelectedFile();
        case JFileChooser.CANCEL_OPTION:
            return null;
        default:
            return null;
        }
        
    }
}
