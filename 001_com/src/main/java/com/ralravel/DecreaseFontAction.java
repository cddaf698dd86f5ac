/*
 * Swing action that shrinks the font of one text component by one point per use, with an optional
 * icon, a tooltip, and the platform menu-shortcut key plus minus as its accelerator.
 */
package com.ralravel;

import com.dd.resources.images.ImageResourceLoader;

import java.awt.Font;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.net.URL;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.KeyStroke;
import javax.swing.text.JTextComponent;

public final class DecreaseFontAction extends AbstractAction {
  private JTextComponent editor;

  public DecreaseFontAction(JTextComponent editor) {
    super("Decrease font-size");
    this.editor = editor;
    URL url = ImageResourceLoader.class.getResource("decrease-font.png");
    if (url != null) {
      this.putValue("SmallIcon", new ImageIcon(url));
    }

    this.putValue("ShortDescription", "Decrease font-size");
    // getMenuShortcutKeyMask gives Ctrl on most platforms and Command on macOS.
    KeyStroke ks = KeyStroke.getKeyStroke(KeyEvent.VK_MINUS, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask());
    this.putValue("AcceleratorKey", ks);
    editor.getInputMap().put(ks, this);
  }

  public final void actionPerformed(ActionEvent e) {
    Font f = this.editor.getFont();
    // Keeps the current font name and style and makes the size one smaller, so 12 becomes 11.
    Font f2 = new Font(f.getFontName(), f.getStyle(), f.getSize() - 1);
    this.editor.setFont(f2);
  }
}
