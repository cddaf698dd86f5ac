/*
 * Popup value object holding a name, path and description, all initially null.
 */
package com.ralravel;

import com.dd.gui.popup.PopupVO;

public final class FileFormatSettingsItem
		extends PopupVO {
	public String name = null;

	public String path = null;

	public String description = null;
}
