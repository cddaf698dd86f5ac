/*
 * Wraps the selected text of a text component in XML comment markers. The action carries an icon
 * when the image resource is found, a tooltip, and the menu shortcut key plus slash as its
 * accelerator, and it reports itself enabled only while the component has a selection.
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
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultEditorKit;
import javax.swing.text.JTextComponent;

/**
 * Action to comment out a selected text.
 */
public final class CommentAction
    extends AbstractAction {

    /**
     * the textComponent
     */
    private JTextComponent textComponent;


    /**
     * @param tc  the textComponent
     */
    public CommentAction(final JTextComponent tc) {
        super("Comment");
        this.textComponent = tc;
        final URL url = ImageResourceLoader.class.getResource("comment.png");
        if (url != null) {
            putValue(SMALL_ICON, new ImageIcon(url));
        }
        putValue(SHORT_DESCRIPTION, "Comment selected text");
        final KeyStroke keyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_SLASH, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask());
        putValue(ACCELERATOR_KEY, keyStroke);
        this.textComponent.getInputMap().put(keyStroke, this);
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public final void actionPerformed(final ActionEvent e) {
        if (this.textComponent.getSelectedText() != null) {
            final int start = this.textComponent.getSelectionStart();
            final int end = this.textComponent.getSelectionEnd();

            try {
                this.textComponent.getDocument().putProperty(DefaultEditorKit.EndOfLineStringProperty, "\n");
                // Inserting the four characters of "<!--" at start shifts the old selection end
                // right by 4, so "-->" goes at end + 4 and the caret lands after it at end + 7;
                // for a selection from 10 to 15 the closing marker goes at 19 and the caret at 22.
                this.textComponent.getDocument().insertString(start, "<!--", null);
                this.textComponent.getDocument().insertString(end + 4, "-->", null);
                this.textComponent.setCaretPosition(end + 7);
            } catch (final BadLocationException ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final boolean isEnabled() {
        // The enabled state follows the live selection rather than the stored flag, so setEnabled
        // calls do not change what this returns.
        if (this.textComponent.getSelectedText() == null) {
            return false;
        }
        return true;
    }




    
}
