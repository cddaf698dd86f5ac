/*
 * Holds the input and output files picked in a popup; both start null.
 */
package com.ralravel;

import com.dd.gui.popup.PopupVO;

import java.io.File;

public final class FilePopupData extends PopupVO {
	public File inputFile = null;
 public File outputFile = null;
}
