/*
 * JTextArea subclass that, at construction, removes the binding for O with Shift and the menu
 * shortcut modifier from its focused input map chain, and the action that binding pointed to from
 * its action map chain. The action key is looked up first; then both parent chains are walked from
 * the component's own map up to the root, removing matches at each level.
 */
package com.ralravel;

import java.awt.Toolkit;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;

public final class TextAreaWithoutOpenShortcut extends JTextArea
{

   //~ Constructors -----------------------------------------------------------

   public TextAreaWithoutOpenShortcut()
   {
      KeyStroke stroke =
         KeyStroke.getKeyStroke(KeyEvent.VK_O, InputEvent.SHIFT_MASK | Toolkit.getDefaultToolkit()
                                                                               .getMenuShortcutKeyMask());
      InputMap map = this.getInputMap();
      // Read before removeInputBindings, since InputMap.get also searches parent maps and would
      // find nothing once the bindings are gone; null if the stroke is unbound.
      Object obj = map.get(stroke);
      ActionMap amap = this.getActionMap();
      removeInputBindings(map, stroke);
      removeActionBindings(amap, obj);
   }

   //~ Methods ----------------------------------------------------------------

   private void removeActionBindings(ActionMap amap, Object obj)
   {
      do
      {
         Object[] keys = amap.keys();

         if (keys != null)
         {
            for (Object key : keys)
            {

               // A null obj never equals a key, so action maps are left alone when the stroke had
               // no binding.
               if (key.equals(obj))
               {
                  amap.remove(obj);
               }
            }
         }

         if (amap.getParent() == null)
         {
            break;
         }

         amap = amap.getParent();
      }
      while (true);
   }

   private void removeInputBindings(InputMap map, KeyStroke stroke)
   {
      do
      {
         KeyStroke[] keys = map.keys();

         if (keys != null)
         {
            for (KeyStroke key : keys)
            {

               // Matching is by key code alone, so any O binding at this level triggers removal,
               // but remove deletes only the exact stroke passed in.
               if (key.getKeyCode() == stroke.getKeyCode())
               {
                  map.remove(stroke);
               }
            }
         }

         if (map.getParent() == null)
         {
            break;
         }

         map = map.getParent();
      }
      while (true);
   }
}
