/*
 * Enlarges the editor's font by one point each time it runs. Three keystrokes trigger it, all
 * bound in the editor's focused input map.
 */
package com.ralravel;

import com.dd.resources.images.ImageResourceLoader;

import java.awt.Font;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.net.URL;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.KeyStroke;
import javax.swing.text.JTextComponent;

public final class IncreaseFontAction extends AbstractAction {

    private JTextComponent editor;

    public IncreaseFontAction(JTextComponent editor){
        super ("Increase font-size");
        this.editor=editor;
        URL url=ImageResourceLoader.class.getResource("increase-font.png");
        if(url!=null){
            ImageIcon ic=new ImageIcon(url);
            putValue(Action.SMALL_ICON,ic);
        }
        putValue(Action.SHORT_DESCRIPTION, "Increase font-size");
        // Menu shortcut plus the equals key, without Shift.
        KeyStroke ks=KeyStroke.getKeyStroke(KeyEvent.VK_EQUALS, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask());
        editor.getInputMap().put(ks,this);

        KeyStroke ks2=KeyStroke.getKeyStroke(KeyEvent.VK_EQUALS,
                                  InputEvent.SHIFT_MASK | Toolkit.getDefaultToolkit().getMenuShortcutKeyMask());
        // ACCELERATOR_KEY is set twice. The later assignment to ks3 wins, so ks3 is the
        // accelerator shown, but all three keystrokes stay bound.
        putValue(Action.ACCELERATOR_KEY,ks2);
        editor.getInputMap().put(ks2,this);

        // Menu shortcut plus the keypad add key.
        KeyStroke ks3=KeyStroke.getKeyStroke(KeyEvent.VK_ADD, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask());
        putValue(Action.ACCELERATOR_KEY,ks3);
        editor.getInputMap().put(ks3,this);
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        Font current=editor.getFont();
        // The font name and style are kept and the integer size grows by one, for example from 12
        // to 13. No upper limit is checked.
        Font newFont=new Font(current.getFontName(),current.getStyle(),current.getSize()+1);
        editor.setFont(newFont);
    }
}
