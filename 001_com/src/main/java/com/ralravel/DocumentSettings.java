/*
 * Public-field holder for one editor document's settings, carried through the popup framework as a
 * PopupVO; autoSave starts on and bookmarks starts as an empty raw list.
 */
package com.ralravel;

import com.dd.gui.popup.PopupVO;

import java.io.File;
import java.util.ArrayList;

/**
 * Value object holding the settings of an editor document.
 */

public final class DocumentSettings extends PopupVO {
	public String encoding;
	public ArrayList bookmarks = new ArrayList();
	public int tabSize = 0;
	public String lineSeparator = null;
	public String defaultText = null;
	public boolean writeBom = false;
	public String mimeType = null;
	public File file = null;
	public boolean autoSave = true;
}
