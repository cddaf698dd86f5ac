/*
 * Keeps a menu's Closable actions in step with their own validity. When the menu opens, each such
 * action and its item are enabled exactly when isValid() returns true. When the menu closes or is
 * cancelled, all of them are enabled again. Items are visited by index, and the null that getItem
 * returns for separators is skipped. Any non-null item action must be an AbstractAction, or the
 * cast fails.
 */
package com.ralravel;

import com.dd.XMLSpear;

import javax.swing.AbstractAction;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

public final class ConversionMenuStateListener implements MenuListener {

  public ConversionMenuStateListener(XMLSpear spear, JMenu menu) {

    this.menu = menu;
  }

  private final JMenu menu;

  public final void menuSelected(MenuEvent evt) {

    AbstractAction aa;
    JMenuItem mi;

    for (int i = 0;i<menu.getItemCount();i++) {
      if (menu.getItem(i) != null) {
        mi = menu.getItem(i);

        aa = (AbstractAction)mi.getAction();

        if (aa instanceof Closable) {
          aa.setEnabled(((Closable)aa).isValid());
          mi.setEnabled(aa.isEnabled());
        }
      }
    }

    // The menu is laid out again after the enabled states have changed.
    menu.validate();
  }

  public final void menuDeselected(MenuEvent evt) {

    AbstractAction aa;
    JMenuItem mi;

    for (int i = 0;i<menu.getItemCount();i++) {
      if (menu.getItem(i) != null) {
        mi = (JMenuItem)menu.getItem(i);
        aa = (AbstractAction)mi.getAction();

        if (aa instanceof Closable) {
          aa.setEnabled(true);
          mi.setEnabled(true);
        }
      }
    }

    menu.validate();
  }

  public final void menuCanceled(MenuEvent evt) {

    AbstractAction aa;
    JMenuItem mi;

    for (int i = 0;i<menu.getItemCount();i++) {
      if (menu.getItem(i) != null) {
        mi = (JMenuItem)menu.getItem(i);
        aa = (AbstractAction)mi.getAction();

        if (aa instanceof Closable) {
          aa.setEnabled(true);
          mi.setEnabled(true);
        }
      }
    }

    menu.validate();
  }


}
