package com.ralravel;

import com.dd.XMLSpear;

import javax.swing.AbstractAction;
import javax.swing.JMenuItem;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

/**
 * listens willing to enable AbstractActions in a menu when the menu is opened
 */
public final class MenuStateListener implements MenuListener {
	/** the context we listen to */
	private XMLSpear spear;

	/**
	 * Constructs a menulistener which listens for menuclicks and enables/disables menus depending
	 * on the current status
	 * 
	 * @param spear
	 *            the context
	 */
	public MenuStateListener(XMLSpear spear) {
		this.spear = spear;
	}

	/**
	 * the menu is selected
	 * 
	 * @param e
	 *            the menuevent
	 */
	@Override
	public final void menuSelected(MenuEvent e) {
		for (int t = 0; t < spear.fileMenu.getItemCount(); t++) {
			if (spear.fileMenu.getItem(t) != null) {
				JMenuItem item = spear.fileMenu.getItem(t);
				if (item.getAction() instanceof AbstractAction) {
					Object o = item.getAction();
					if (o instanceof AbstractAction) {
						AbstractAction action = (AbstractAction) o;
						// Only Closable actions are re-evaluated when the menu opens; the others
						// keep their state.
						if (!(action instanceof Closable)) {
							continue;
						}
						// The action's state is set from isValid and then copied to the item.
						action.setEnabled(((Closable) action).isValid());
						item.setEnabled(action.isEnabled());
					}
				}
			}
		}

		spear.fileMenu.validate();
	}

	/**
	 * the menu is deselected
	 * 
	 * @param e
	 *            the menuevent
	 */
	@Override
	public final void menuDeselected(MenuEvent e) {
		// Deselecting re-enables every AbstractAction in the file menu, including those that are
		// not Closable.
		for (int t = 0; t < spear.fileMenu.getItemCount(); t++) {
			if (spear.fileMenu.getItem(t) != null) {
				JMenuItem item = spear.fileMenu.getItem(t);
				if (item.getAction() instanceof AbstractAction) {
					Object o = item.getAction();
					if (o instanceof AbstractAction) {
						AbstractAction action = (AbstractAction) o;
						action.setEnabled(true);
						item.setEnabled(true);
					}
				}
			}
		}

		spear.fileMenu.validate();
	}

	/**
	 * the menu is canceled out of
	 * 
	 * @param e
	 *            the menuevent
	 */
	@Override
	public final void menuCanceled(MenuEvent e) {
		// Cancelling does the same as deselecting.
		for (int t = 0; t < spear.fileMenu.getItemCount(); t++) {
			if (spear.fileMenu.getItem(t) != null) {
				JMenuItem item = spear.fileMenu.getItem(t);
				if (item.getAction() instanceof AbstractAction) {
					Object o = item.getAction();
					if (o instanceof AbstractAction) {
						AbstractAction action = (AbstractAction) o;
						action.setEnabled(true);
						item.setEnabled(true);
					}
				}
			}
		}

		spear.fileMenu.validate();
	}
}
