/*
 * A PopupVO carrying option labels, the selected index, a list of values and a default value
 * string.
 */
package com.ralravel;

import com.dd.gui.popup.PopupVO;

import java.util.ArrayList;

/**
 * Configurable options of options popup 
 */
public final class OptionPopupVO extends PopupVO {
	public String[] options = null;
	public int selectedIndex = 0;
	public ArrayList values = new ArrayList();
	public String defaultValue = "";
}
