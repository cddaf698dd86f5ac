package com.ralravel;

import com.dd.resources.images.ImageResourceLoader;

import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.net.URL;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.KeyStroke;
import javax.swing.text.JTextComponent;

public final class CopyAction extends AbstractAction {
    private JTextComponent textComponent;

    public CopyAction(JTextComponent textComponent) {
        super("Copy");
        this.textComponent=textComponent;
        // The stored state starts from the selection, so the owner's first setEnabled fires.
        setEnabled(isEnabled());

        // define icons & actions
        URL url = ImageResourceLoader.class.getResource("copy.gif");
        if(url!=null)
            this.putValue(Action.SMALL_ICON, new ImageIcon(url));
        this.putValue(Action.SHORT_DESCRIPTION, "Copy selected text to clipboard");
        // Uses the platform menu shortcut modifier with C, such as Ctrl on Windows and Command on
        // macOS.
        this.putValue(Action.ACCELERATOR_KEY,KeyStroke.getKeyStroke(KeyEvent.VK_C, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
    }

    public final void actionPerformed(ActionEvent e) {
        this.textComponent.copy();
    }

    /**
     * Enabled state is worked out on every call from the current selection. The owner's caret
     * listener calls setEnabled, whose change event makes buttons read it again.
     */
    public final boolean isEnabled() {
        return this.textComponent.getSelectedText()!=null;
    }
}
