package com.ralravel;

import com.dd.XMLSpear;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * A WindowCloseListener looks for the windowClosing event and lets the application decide
 * whether to exit
 */
public final class WindowCloseListener extends WindowAdapter {
	/** the spear which we close */
	private XMLSpear spear;

	/**
	 * Creates a new windowcloselistener
	 * 
	 * @param spear
	 *            the spear which we listen for
	 */
	public WindowCloseListener(XMLSpear spear) {
		this.spear = spear;
	}

	/**
	 * a windowClose did occur
	 * 
	 * @param e
	 *            the windowdevent
	 */
	@Override
	public final void windowClosed(WindowEvent e) {

	}

	/**
	 * a window closing event did occur
	 * 
	 * @param e
	 *            the windowevent
	 */
	@Override
	public final void windowClosing(WindowEvent e) {
		// The decision is left to handleClose; this listener neither disposes the frame nor exits.
		// windowClosed does nothing.
		spear.handleClose();
	}
}
