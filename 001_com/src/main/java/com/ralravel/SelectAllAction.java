/*
 * Selects all text in one editor, requesting focus first so the selection shows in the active
 * component.
 */
package com.ralravel;

import com.dd.resources.images.ImageResourceLoader;

import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.net.URL;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.KeyStroke;
import javax.swing.text.JTextComponent;

public final class SelectAllAction extends AbstractAction {

    private JTextComponent editor;
	
    public SelectAllAction(JTextComponent editor) {
		super("Select All");
		this.editor = editor;
		URL url = ImageResourceLoader.class.getResource("selection.gif");
		if (url != null) {
			putValue(SMALL_ICON, new ImageIcon(url));
		}
		putValue(SHORT_DESCRIPTION, "Select all text");
		// The accelerator is stored only as an action property; unlike the find action, it is not
		// put into the editor's input map.
		putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(
						 KeyEvent.VK_A,
						 Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
    }

    public final void actionPerformed(ActionEvent e) {
    	editor.requestFocusInWindow();	
    	editor.requestFocus();
    	editor.selectAll();
    }

    /**
     * Reports enabled unconditionally, so setEnabled(false) has no effect on what this method
     * returns.
     */
    public final boolean isEnabled() {
	return true;
    }
}
