/*
 * Event queue that dispatches every event normally and then inspects mouse events over the deepest
 * text component under the pointer. A popup trigger there opens a new menu with cut, copy, paste,
 * delete and select all at the click point, unless a menu selection is already in progress. Other
 * mouse events with a non-zero click count tell the find and replace dialog which text component
 * is in use.
 */
package com.ralravel;

import com.dd.gui.components.Frame;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.EventQueue;
import java.awt.Point;
import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

public final class TextPopupEventQueue extends EventQueue {

  protected final void dispatchEvent(AWTEvent evt) {

    // Normal dispatch runs before the popup logic, so the component sees every event first.
    super.dispatchEvent(evt);

    if (evt instanceof MouseEvent) {
      MouseEvent me = (MouseEvent) evt;

      Component component = me.getComponent();

      Component deepest =
          SwingUtilities.getDeepestComponentAt(component, me.getX(),
                                               me.getY());

      if (deepest instanceof JTextComponent) {

        if (me.isPopupTrigger()) {
          MenuSelectionManager man = MenuSelectionManager.defaultManager();

          // A non-empty selected path means a menu is already open, and the trigger is left to
          // that menu.
          if (man.getSelectedPath().length > 0) {
            return;
          }

          JTextComponent c = (JTextComponent) deepest;
          JPopupMenu popup = new JPopupMenu();
          popup.add(new CutAction(c));
          popup.add(new CopySelectedTextAction(this, c));
          popup.add(new PopupPasteAction(this, c));
          popup.add(new EditableDeleteAction(this, c));
          popup.addSeparator();
          popup.add(new PopupSelectAllAction(this, c));

          // The event point is relative to the event's source component and must be converted to
          // the text component's coordinates for show.
          Point pt = SwingUtilities.convertPoint(component, me.getPoint(), c);

          popup.show(c, pt.x, pt.y);
        } else {
          if (me.getClickCount() > 0) {
            FindReplaceDialog2.getInstance(Frame.getInstance()).handleFocusChange((JTextComponent)deepest);
          }
        }
      }
    }
  }
}
