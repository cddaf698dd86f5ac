/*
 * Opens a find-and-replace dialog for one text component. The constructor sets the icon, tooltip,
 * mnemonic and a menu-shortcut+F accelerator, and also binds that key to this action in the
 * editor's own input and action maps, so it works while the editor has focus. actionPerformed
 * climbs to the enclosing window to choose which dialog to open.
 */
package com.ralravel;

import com.dd.gui.components.Frame;
import com.dd.resources.images.ImageResourceLoader;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.net.URL;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.KeyStroke;
import javax.swing.text.JTextComponent;

public final class FindReplaceAction extends AbstractAction {

    private JTextComponent editor;

    public FindReplaceAction(JTextComponent editor) {
        super("FindReplace");
        this.editor = editor;
        URL url = ImageResourceLoader.class.getResource("find.gif");
        if (url != null) {
            putValue(SMALL_ICON, new ImageIcon(url));
        }
        putValue(SHORT_DESCRIPTION, "Find or Replace some text");
        putValue(MNEMONIC_KEY, new Integer(KeyEvent.VK_F));
        putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_F, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
        editor.getActionMap().put("find", this);
        editor.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_F, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()), "find");
    }

    @Override
    public final void actionPerformed(ActionEvent e) {

        Component comp = findWindow(editor);
        // An editor inside a dialog gets its own FindReplaceDialog4 owned by that dialog; other editors
        // use the shared frame-level dialog.
        if (comp instanceof Dialog) {
            // A new FindReplaceDialog4 is built on every invocation; before it opens, the shared
            // FindReplaceDialog2 is given the editor through handleFocusChange.
            FindReplaceDialog2 f = FindReplaceDialog2.getInstance(Frame.getInstance());
            f.handleFocusChange(editor);
            FindReplaceDialog4 d = new FindReplaceDialog4((Dialog) comp);
            d.open(editor);
        } else {
            FindReplaceDialog d = FindReplaceDialog.getInstance(Frame.getInstance());
            d.showFor(editor);

        }

    }

    /**
     * Climbs the parent chain until it reaches the imported Frame type or any AWT Dialog. It
     * returns null when neither encloses the component, and a null result takes the frame-level
     * branch.
     */
    private Component findWindow(Component comp) {
        while (!(comp instanceof Frame) && !(comp instanceof Dialog) && comp != null) {
            comp = comp.getParent();
        }
        return comp;
    }
}
