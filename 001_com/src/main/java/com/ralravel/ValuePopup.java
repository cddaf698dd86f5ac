/*
 * Popup that keeps its PopupVO, cast to ElementPopupData, in a public field. It is built with a
 * null parent and is always modal.
 */
package com.ralravel;

import com.dd.gui.popup.Popup;
import com.dd.gui.popup.PopupVO;

import javax.swing.JFrame;

public final class ValuePopup extends Popup {
	public ElementPopupData data;
	
	public ValuePopup(JFrame owner, String title, boolean modal, PopupVO popupVO) {
	    super(null, title, true, false, false);
		data = (ElementPopupData)popupVO;
				
	}
}
