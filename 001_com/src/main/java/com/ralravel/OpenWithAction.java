/*
 * Lets the user pick a file and then choose how to open it: with the system's default application
 * or with any registered content handler. actionPerformed asks for a file when selectedFile is
 * null and builds the list of open actions, preselecting the handler that matches the file's
 * extension. It shows that list in an EditorChooserPopup and runs the chosen action. selectedFile
 * is cleared at the end of each call that returns normally, and a file picked through the chooser
 * is added to the recent files once it has been opened.
 */
package com.ralravel;

import com.dd.gui.components.Frame;
import com.dd.handler.ContentHandler;
import com.dd.handler.PlugInManager;
import com.dd.resources.images.ImageResourceLoader;
import com.ralravel.xmlspear.Preferences;

import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.net.URL;
import java.util.ArrayList;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JFileChooser;
import javax.swing.KeyStroke;

/**
 * Let the user choose a file and the content handler to open it with.
 */
public final class OpenWithAction extends AbstractAction {

    private ChoiceMenuModel host;

    private File selectedFile;

    public OpenWithAction(final ChoiceMenuModel host) {
        super("Open with");
        this.host = host;
        // Image
        URL u = ImageResourceLoader.class.getResource("empty16.png");
        if (u != null) {
            putValue(SMALL_ICON, new ImageIcon(u));
        }
        // The shortcut is Shift plus the platform's menu shortcut key plus O.
        putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_O, (InputEvent.SHIFT_MASK | Toolkit.getDefaultToolkit().getMenuShortcutKeyMask())));
    }

    public void actionPerformed(ActionEvent e) {
        // Records whether the file came from the chooser; only such files are added to the recent
        // list after opening.
        boolean chooseFile = false;
        if (selectedFile == null) {
            selectedFile = chooseFile();
            chooseFile = true;
        }
        if (selectedFile != null) {
            if (selectedFile.getParentFile() != null) {
                // Stores the folder so that the next chooser opens there.
                Preferences.setLastDirectory(selectedFile.getParentFile().getAbsolutePath());
            }

            PlugInManager pm = PlugInManager.getInstance();
            ContentHandler contentHandler = null;
            // This handler is only used to preselect an entry; when the lookup gives null, the
            // default stays at choice 0.
            contentHandler = pm.getContentHandler(getExtension(selectedFile));

            ArrayList choices = new ArrayList();
            int defaultChoice = 0;
            // Choice 0 is always the system opener, so handler i sits at choice i + 1. For
            // example, if the matching handler is the third one (i = 2), defaultChoice becomes 3.
            choices.add(new OpenWithSystemAction(selectedFile));
            for (int i = 0; i < pm.getContentHandlers().size(); i++) {
                ContentHandler handler = (ContentHandler) pm.getContentHandlers().get(i);
                choices.add(new ContentOpenAction(selectedFile, handler));
                if ((contentHandler != null) && handler.getName().equals(contentHandler.getName())) {
                    defaultChoice = i + 1;
                }
            }
            ChooserDialogModel settingsVO = new ChooserDialogModel();
            settingsVO.items = choices;
            settingsVO.selectedIndex = defaultChoice;
            EditorChooserPopup dialog = new EditorChooserPopup(null, "Which ContentHandler", true, settingsVO);
            dialog.chooseEditor();
            // The chosen action runs only after OK, and it is found through the index read back
            // from settingsVO.
            if (settingsVO.isActionOk()) {
                AbstractAction toDo = (AbstractAction) choices.get(settingsVO.selectedIndex);
                toDo.actionPerformed(new ActionEvent(dialog, ActionEvent.ACTION_PERFORMED, "OPENWITH"));
                if (chooseFile && (host != null)) {
                    host.addRecentFile(selectedFile.getAbsolutePath());
                    Preferences.saveRecentFileList(ChoiceMenuModel.getRecentFiles());
                }
            }
        }
        // Cleared so that the next call prompts for a file again.
        selectedFile = null;
    }

    /**
     * Retrieve the extension.
     * 
     * @param file The file.
     * @return The extension.
     */
    private static String getExtension(final File file) {
        // Yields the text after the last dot in lower case, or an empty string when there is no
        // dot, the dot comes first (as in .profile) or the dot comes last; e.g. Data.XML gives
        // xml.
        String ext = "";
        String name = file.getName();
        int index = name.lastIndexOf('.');
        if ((index > 0) && (index < (name.length() - 1))) {
            ext = name.substring(index + 1).toLowerCase();
        }
        return ext;
    }

    /**
     * Retrieve a file.
     * 
     * @return The file or <code>null</code>.
     */
    private static File chooseFile() {
        File result = null;

        int returnVal;
        JFileChooser fc = new JFileChooser();
        PlugInManager pm = PlugInManager.getInstance();
        for (int i = 0; i < pm.getContentHandlers().size(); i++) {
            ContentHandler handler = (ContentHandler) pm.getContentHandlers().get(i);
            fc.addChoosableFileFilter(new ContentHandlerFileFilter(handler));
        }
        // The chooser starts on the accept-all filter but still offers one filter per content
        // handler.
        fc.setFileFilter(fc.getAcceptAllFileFilter());
        if (Preferences.getLastDirectory() != null) {
            // Any failure while reading the stored folder is ignored, and the chooser keeps its
            // default folder.
            try {
                File file = new File(Preferences.getLastDirectory());
                if (file.exists() && file.canRead()) {
                    fc.setCurrentDirectory(file);
                }
            } catch (Throwable exc) {
                // Ignore exception
            }
        }
        returnVal = fc.showOpenDialog(Frame.getInstance());
        // Any other return value, such as ERROR_OPTION, also leaves result null.
        switch (returnVal) {
            case JFileChooser.APPROVE_OPTION:
                result = fc.getSelectedFile();
                break;
            case JFileChooser.CANCEL_OPTION:
                result = null;
                break;
        }
        return result;
    }
}
