package com.ralravel;

import com.dd.XMLSpear;

import javax.swing.AbstractAction;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

/**
 * listens willing to enable AbstractActions in a menu when the menu is opened
 */
public final class MenuEnableListener implements MenuListener {
	/** the menu to enable on openening the menu */
	private final JMenu menu;

	/**
	 * Constructs a menulistener which listens for menuclicks and enables/disables menus depending
	 * on the current status
	 * 
	 * @param spear
	 *            the context
	 * @param menu
	 *            the menu
	 */
	public MenuEnableListener(XMLSpear spear, JMenu menu) {
		this.menu = menu;
	}

	/**
	 * the menu is selected
	 * 
	 * @param e
	 *            the menuevent
	 */
	@Override
	public final void menuSelected(MenuEvent e) {
		for (int t = 0; t < menu.getItemCount(); t++) {
			// getItem returns null for separators and for components that are not menu items.
			if (menu.getItem(t) != null) {
				JMenuItem item = menu.getItem(t);
				// Every item's action must be an AbstractAction; any other Action type throws a
				// ClassCastException.
				AbstractAction action = (AbstractAction) item.getAction();
				if (action != null) {
					// Items without an action keep their current state.
					item.setEnabled(action.isEnabled());
				}
			}
		}

		menu.validate();
	}

	/**
	 * the menu is deselected
	 * 
	 * @param e
	 *            the menuevent
	 */
	@Override
	public final void menuDeselected(MenuEvent e) {
	}

	/**
	 * the menu is canceled out of
	 * 
	 * @param e
	 *            the menuevent
	 */
	@Override
	public final void menuCanceled(MenuEvent e) {
	}
}
