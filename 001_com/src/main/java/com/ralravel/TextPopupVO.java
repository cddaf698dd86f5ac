/*
 * Popup data holding a text value, empty by default, and an enabled flag.
 */
package com.ralravel;

import com.dd.gui.popup.PopupVO;

public final class TextPopupVO extends PopupVO {
	public String value = "";
	public boolean enabled = true;
}
