/*
 * Moves the caret of a text component to a line typed into a dialog, or to a line and column given
 * by a caller. The constructor sets the name, an optional icon, the tooltip and a menu-shortcut+L
 * accelerator. It also binds the same keystroke in the editor's input map so the shortcut works
 * inside the editor itself. goToLine clamps the line into the range 1 to line count before it
 * moves the caret.
 */
package com.ralravel;

import com.dd.resources.images.ImageResourceLoader;

import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.net.URL;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;
import javax.swing.text.Document;
import javax.swing.text.Element;
import javax.swing.text.JTextComponent;

/**
 * "Go to line" action. 
 */
public final class GoToLineAction extends AbstractAction {
    private JTextComponent editor;
    
    public GoToLineAction(JTextComponent editor) {
        super("Go to Line");
        this.editor = editor;
        // load the image
        URL imageUrl = ImageResourceLoader.class.getResource("goto_line.png");
        // If the image resource cannot be found, the action simply has no icon.
        if (imageUrl != null) {
            Icon icon = new ImageIcon(imageUrl);
            putValue(SMALL_ICON, icon);
        }
        putValue(SHORT_DESCRIPTION, "Go to a specific line");
        KeyStroke accelerator = KeyStroke.getKeyStroke(KeyEvent.VK_L, 
                                                       Toolkit.getDefaultToolkit().getMenuShortcutKeyMask());
        putValue(ACCELERATOR_KEY, accelerator);
        KeyStroke ks = KeyStroke.getKeyStroke(KeyEvent.VK_L, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask());
        editor.getInputMap().put(ks, this);
    }

    @Override
    public final void actionPerformed(ActionEvent evt) {
        String line = (String)JOptionPane.showInputDialog(editor, "LineNumber", "Go To Line", 
                                                          JOptionPane.PLAIN_MESSAGE, null, null, null);
        // Non-numeric input throws NumberFormatException, which the empty catch absorbs, so the
        // dialog closes without moving the caret.
        if (line != null && line.length() > 0) {
            try {
                int lineNumber = Integer.parseInt(line);
                goToLine(lineNumber, 1);
            }
            catch (Exception ex) {}
        }
    }
    
    public final void goToLine(int lineNumber, int column) {
        if (this.editor.getDocument() != null){
            Element root = this.editor.getDocument().getDefaultRootElement();
            if (lineNumber < 1) {
                lineNumber = 1;
            }
            // Example: in a 3-line document a lineNumber of 10 clamps to 3, and 0 or a negative
            // number clamps to 1.
            if (lineNumber > getLineCount()) {
                lineNumber = getLineCount();
            }
            Element line = root.getElement(lineNumber - 1);
            if (lineNumber >= 0) {
                int s = line.getStartOffset();
                // Offsets are zero-based while column is one-based. With a line starting at 40 and
                // column 5 the caret goes to 44 if that is within the line, otherwise to the line
                // start.
                if (s + column - 1 <= line.getEndOffset()) {
                    this.editor.setCaretPosition(s + column - 1);
                }
                else {
                    this.editor.setCaretPosition(s);
                }
            }
        }
    }


    /**
     * The count is the index of the line holding the last offset, plus one. An empty document
     * gives 1, and -1 is returned only when there is no document.
     */
    private int getLineCount() {
        Document doc = this.editor.getDocument();
        if (doc != null) {
            int pos = doc.getLength();
            Element root = doc.getDefaultRootElement();
            int lines = root.getElementIndex(pos);
            return lines + 1;
        }
        else {
            return -1;
        }
    }

}
