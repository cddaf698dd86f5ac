package com.ralravel;

import com.dd.gui.popup.PopupVO;

/**
 * Fields start as empty strings rather than null.
 */
public final class FileFormatSettings
		extends PopupVO {
	public String encoding = "";

	public boolean writeBom = false;

	public String lineSeparator = "";

	public String columnSeparator = "";
}
