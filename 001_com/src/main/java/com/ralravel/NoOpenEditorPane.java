/*
 * Editor pane that, when built, removes the menu-shortcut plus Shift plus O binding from its
 * focused input map and that map's parents, and removes the matching action from its action map
 * chain.
 */
package com.ralravel;

import java.awt.Toolkit;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JEditorPane;
import javax.swing.KeyStroke;

public final class NoOpenEditorPane extends JEditorPane {
  public NoOpenEditorPane() {
    // remove the bindings of the O key from the input and action map chains of this pane
    KeyStroke ctrlO = KeyStroke.getKeyStroke(KeyEvent.VK_O, InputEvent.SHIFT_MASK
        | Toolkit.getDefaultToolkit().getMenuShortcutKeyMask());
    InputMap inputMap = this.getInputMap();
    // The action key is read before the input map is changed, because afterwards the lookup would
    // no longer find it; if the stroke was unbound this is null and no action is removed.
    Object actionKey = inputMap.get(ctrlO);
    ActionMap am = this.getActionMap();
    removeKeyFromInputMap(inputMap, ctrlO);
    removeKeyFromActionMap(am, actionKey);
  }

  private void removeKeyFromActionMap(ActionMap am, Object key) {
    while (true) {
      // keys() lists only this level's own entries, so the loop climbs getParent() to reach
      // inherited bindings too.
      Object[] keys = am.keys();
      if (keys != null) {
        Object[] keyArray = keys;
        int length = keys.length;

        for (int i = 0; i < length; i++) {
          Object object = keyArray[i];
          if (object.equals(key)) {
            am.remove(key);
          }
        }
      }

      if (am.getParent() == null) {
        return;
      }
      am = am.getParent();
    }
  }

  private void removeKeyFromInputMap(InputMap im, KeyStroke keyToRemove) {
    while (true) {
      KeyStroke[] keys = im.keys();
      if (keys != null) {
        KeyStroke[] keyArray = keys;
        int length = keys.length;

        for (int i = 0; i < length; i++) {
          KeyStroke ks = keyArray[i];
          // A match on key code alone triggers removal, but only the exact stroke with its
          // modifiers is removed from this level.
          if (ks.getKeyCode() == keyToRemove.getKeyCode()) {
            im.remove(keyToRemove);
          }
        }
      }

      if (im.getParent() == null) {
        return;
      }
      im = im.getParent();
    }
  }
}
