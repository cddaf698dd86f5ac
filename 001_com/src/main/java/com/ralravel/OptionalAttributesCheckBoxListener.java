package com.ralravel;

import javax.swing.JCheckBox;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Event fires when checkbox is changed
 */
final class OptionalAttributesCheckBoxListener implements ChangeListener {
	/** the optionpanel we enable or disable */
	private InsertParamsPopup options;

	/**
	 * Constructs a listener which fires when the specified options are changed
	 * 
	 * @param options
	 *            the optionspanel in which our visibilty status changes for
	 */
	OptionalAttributesCheckBoxListener(InsertParamsPopup options) {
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
		// The event source must be a JCheckBox. The selected state is copied to modalFlag on every
		// change event, including rollover and press, so repeats are harmless.
		options.options.modalFlag = ((JCheckBox) e.getSource()).isSelected();
	}
}
