package com.ralravel;

import javax.swing.JCheckBox;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Event fires when checkbox is now changed
 */
final class OptionalElementsCheckBoxListener implements ChangeListener {
	/** the optionpanel we enable or disable */
	private InsertParamsPopup options;

	/**
	 * Constructs a listener which fires when the specified options are changed
	 * 
	 * @param options
	 *            the optionspanel we visibilty status changes for
	 */
	OptionalElementsCheckBoxListener(InsertParamsPopup options) {
		this.options = options;
	}

	/**
	 * the state was changed
	 * 
	 * @param e
	 *            the change event
	 */
	@Override
	public final void stateChanged(ChangeEvent e) {
		// The event source must be a JCheckBox. The selected state is copied on every change
		// event, including rollover and press, so the assignment repeats harmlessly.
		options.options.visibleFlag = ((JCheckBox) e.getSource()).isSelected();
	}
}
