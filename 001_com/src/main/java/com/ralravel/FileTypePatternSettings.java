/*
 * Popup value object for an include pattern, an exclude pattern, help text and an expression flag.
 */
package com.ralravel;

import com.dd.gui.popup.PopupVO;

public final class FileTypePatternSettings
		extends PopupVO {
	public String helpText = "";

	public boolean useExpression = false;

	public String pattern = "";

	public String excludePattern = "";
}
