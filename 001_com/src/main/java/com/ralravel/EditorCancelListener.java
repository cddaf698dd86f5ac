/*
 * Cancel handler of an editor choice popup: it stores a negative answer on the popup's answer
 * object, then closes the popup.
 */
package com.ralravel;

import com.dd.gui.popup.ChooseYourEditorPopup;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public final class EditorCancelListener implements ActionListener {
	
	private ChooseYourEditorPopup popup;

	public EditorCancelListener(ChooseYourEditorPopup popup) {
		super();
		this.popup=popup;
	}

	@Override
	public final void actionPerformed(ActionEvent arg0) {
		popup.answer.setAction(false);
		popup.dispose();
	}
}
