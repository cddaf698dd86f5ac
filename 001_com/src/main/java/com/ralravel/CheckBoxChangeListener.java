package com.ralravel;

import javax.swing.JCheckBox;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * This is the event listener class handling checkbox selection change
 * in the preferences options dialog.
 * <p>
 * The caller must register it with the checkbox and also provide
 * access to the OptionPopup instance through the constructor.
 */
public final class CheckBoxChangeListener implements ChangeListener {
	private OptionsPopup dialog;

	public CheckBoxChangeListener(OptionsPopup optionPopup) {
		super();
		dialog = optionPopup;
	}

	@Override
	public final void stateChanged(ChangeEvent e) {
		JCheckBox source = (JCheckBox)e.getSource();
		// Change events also fire on rollover and press, so the value is simply re-read from the
		// box each time.
		dialog.writeBom = source.isSelected();
	}
}
