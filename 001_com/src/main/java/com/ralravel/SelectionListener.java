/*
 * Whenever the list selection changes, sets the target's enabled flag from its own current
 * isEnabled result.
 */
package com.ralravel;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

final class SelectionListener implements ListSelectionListener {

	private RemoveSampleAction target;

	SelectionListener(RemoveSampleAction target) {
		this.target = target;
	}

	@Override
	public final void valueChanged(ListSelectionEvent event) {
		target.setEnabled(target.isEnabled());
	}
}
