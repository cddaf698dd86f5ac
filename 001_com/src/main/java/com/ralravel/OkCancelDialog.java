package com.ralravel;

import com.dd.gui.popup.Popup;
import com.dd.gui.popup.PopupVO;

import javax.swing.JFrame;

/**
 * Popup that holds a schema value object. The vo passed in must be a SchemaPopupVO, or the
 * constructor's cast throws ClassCastException.
 */
public final class OkCancelDialog extends Popup {
	
	public SchemaPopupVO schema;

	public OkCancelDialog(JFrame owner, String title, boolean modal,
			PopupVO vo) {
		super(null, title, true, false);
		schema = (SchemaPopupVO)vo;
	}
}
