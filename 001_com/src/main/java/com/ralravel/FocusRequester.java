/*
 * A Runnable that moves keyboard focus to the given component unless that component is null or
 * already has focus.
 */
package com.ralravel;

import java.awt.Component;

final class FocusRequester implements Runnable {
	private final Component component;

	FocusRequester(FrameTabChangeListener listener2, Component comp) {
		super();
		component = comp;
	}

	@Override
	public final void run() {
		if (component != null && !component.hasFocus()) {
			component.requestFocusInWindow();
			component.requestFocus();
		}
	}
}
