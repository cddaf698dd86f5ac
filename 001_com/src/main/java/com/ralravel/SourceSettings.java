/*
 * Popup value object for output: a list of items with a selected index, plus an encoding, a header
 * flag, an output path and a Source.
 */
package com.ralravel;

import com.dd.gui.popup.PopupVO;
import com.dd.sources.Source;

import java.util.ArrayList;

public final class SourceSettings
		extends PopupVO {
	public ArrayList items = new ArrayList();

	public int selectedIndex = 0;

	public String encoding = null;

	public boolean writeHeader = false;

	public String outputPath = null;

	public Source source;
}
