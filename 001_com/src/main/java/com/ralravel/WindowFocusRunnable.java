package com.ralravel;

import com.dd.XMLSpear;

/**
 * class to bring the window to the front at our request
 */
public final class WindowFocusRunnable implements Runnable {
	/** the spear which we toFront() */
	private XMLSpear spear;

	/**
	 * Creates a new runnable which can bring a window to the foreground
	 * 
	 * @param spear
	 *            the spear which we will tofront
	 */
	public WindowFocusRunnable(XMLSpear spear) {
		this.spear = spear;
	}

	/**
	 * brings the frame of the spear to the front
	 */
	@Override
	public final void run() {
		// bring us to the foreground
		spear.frame.toFront();
		// Both focus requests are made; requestFocusInWindow takes effect only once the frame is
		// the focused window.
		spear.frame.requestFocus();
		spear.frame.requestFocusInWindow();
	}
}
