/*
 * Builds the File > New action and shows one modal combo-box popup per invocation. The combo
 * lists, editor by editor in plug-in manager order, every extension each content editor can
 * create. Each extension is added to choice.editors and its editor to owners in the same step, so
 * one index addresses both lists. After the popup closes, the chosen index picks the extension and
 * the editor that offered it.
 */
package com.ralravel;

import com.dd.gui.components.Frame;
import com.dd.handler.ContentEditor;
import com.dd.handler.PlugInManager;
import com.dd.resources.images.ImageResourceLoader;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.net.URL;
import java.util.ArrayList;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * File > New: lets the user pick one of the extensions the content editors can create and asks
 * that editor for a new document of it.
 */
public final class FileMenuAction extends AbstractAction {

    public FileMenuAction() {
        super("New");
        // The icon is looked up next to ImageResourceLoader; without that resource the action
        // simply has no icon.
        final URL url = ImageResourceLoader.class.getResource("new.png");
        if (url != null) {
            putValue(SMALL_ICON, new ImageIcon(url));
        }
        putValue(SHORT_DESCRIPTION, "Create a new document");
    }

    @Override
    public final void actionPerformed(final ActionEvent e) {
        final EditorChoiceVO choice = new EditorChoiceVO();
        // owners.get(i) is the editor that creates choice.editors.get(i)
        final ArrayList owners = new ArrayList();
        final ArrayList editors = PlugInManager.getInstance().getEditors();
        for (int i = 0; i < editors.size(); i++) {
            final ContentEditor editor = (ContentEditor) editors.get(i);
            final String[] extensions = editor.getHandeldNewExtensions();
            for (int k = 0; k < extensions.length; k++) {
                choice.editors.add(extensions[k]);
                owners.add(editor);
            }
        }
        // With no editors, or editors offering no extensions, no popup is shown at all.
        if (choice.editors.isEmpty()) {
            return;
        }

        final DetailPopup popup = new DetailPopup(Frame.getInstance(), "New document", true, choice);
        final JPanel panel = new JPanel();
        panel.setPreferredSize(new Dimension(380, 100));
        final JLabel label = new JLabel("Type");
        // Integer division splits the 380-pixel row: the label gets 380 / 3 = 126 pixels and the
        // combo 126 * 2 = 252.
        label.setPreferredSize(new Dimension(panel.getPreferredSize().width / 3, 25));
        panel.add(label);
        final JComboBox combo = new JComboBox(choice.editors.toArray());
        combo.setRenderer(new ContentEditorCellRenderer(popup));
        combo.setPreferredSize(new Dimension(panel.getPreferredSize().width / 3 * 2, 25));
        combo.setSelectedIndex(choice.selectedIndex);
        combo.addActionListener(new ComboSelectionListener(popup));
        panel.add(combo);
        popup.setCenter(panel);
        popup.addOkActionListener(new OkActionListener(popup));
        popup.addCancelActionListener(new CancelDialogListener(popup));
        popup.center();
        popup.setDefaultCloseOperation(DetailPopup.DISPOSE_ON_CLOSE);
        popup.getRootPane().setDefaultButton(popup.btOk);
        // modal: returns when OK or Cancel has closed the popup
        popup.setVisible(true);

        // Example: editor A offers xml and xsd, editor B offers txt; index 2 gives "txt" and owner
        // B. A negative index means nothing was chosen, so nothing is created.
        if (choice.isActionOk() && choice.selectedIndex >= 0) {
            final ContentEditor editor = (ContentEditor) owners.get(choice.selectedIndex);
            editor.newDoc((String) choice.editors.get(choice.selectedIndex));
        }
    }
}
