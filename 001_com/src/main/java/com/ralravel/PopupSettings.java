package com.ralravel;

import com.dd.gui.popup.PopupVO;

/**
 * This class holds the popup settings
 */
public final class PopupSettings extends PopupVO {
	/** are we constructed in debugmode ? */
	private static boolean debugMode = false;

	/** should we allways autosave the input ? */
	private static boolean autoSave = true;

	/** should we show the toolbar */
	private static boolean showToolbar = true;

	/** should wordwrap be enabled in the editor ? */
	private static boolean wordWrap = false;

	/** an additional popup setting, off by default */
	private static boolean popupFlag = false;

	/** last visited folder */
	private static String lastFolder = "";

	/**
	 * Determines if this popup is constructed while in debugmode
	 * 
	 * @return true if the popup is constructed in debugmode
	 */
	public static boolean isDebugMode() {
		// Every setting is static, so it is shared by all popups and outlives any instance. Debug
		// mode starts off.
		return debugMode;
	}

	/**
	 * Sets the debugmode
	 * 
	 * @param md
	 *            true or false
	 */
	public static void setDebugMode(boolean md) {
		debugMode = md;
	}

	/**
	 * determines if the popup should autosave the data when edited
	 * 
	 * @return true if it should
	 */
	public static boolean isAutoSave() {
		// Autosave defaults to true.
		return autoSave;
	}

	/**
	 * sets the popup to autosave the data when edits are done
	 * 
	 * @param as
	 *            true or false
	 */
	public static void setAutoSave(boolean as) {
		autoSave = as;
	}

	/**
	 * checks wether wordwrap is enabled in this editor
	 * 
	 * @return true if wordwrap is enabled
	 */
	public static boolean isWordWrap() {
		// Word wrap defaults to false.
		return wordWrap;
	}

	/**
	 * enables wordwrap in the editor
	 * 
	 * @param ww
	 *            true or false depending on the wordwrap setting
	 */
	public static void setWordWrap(boolean ww) {
		wordWrap = ww;
	}
	
	/**
	 * returns the last folder visited by the popups
	 * 
	 * @return the last visited folder
	 */
	public static String getLastFolder() {
		return lastFolder;
	}
	
	/**
	 * sets the last visited folder
	 * 
	 * @param folder the last visited folder
	 */
	public static void setLastFolder(String folder) {
		// Null is stored as given. The initial value is an empty string.
		lastFolder = folder;
	}
	
	/**
	 * checks if the toolbar should be shown
	 * 
	 * @return true if it should
	 */
	public static boolean isShowToolbar() {
		// The toolbar is shown by default.
		return showToolbar;
	}
	
	/**
	 * makes the toolbar visible or non visible
	 * 
	 * @param show set to true to show this toolbar
	 */
	public static void setShowToolbar(boolean show) {
		showToolbar = show;
	}

	/**
	 * returns the additional popup setting
	 * 
	 * @return the setting
	 */
	public static boolean isPopupFlag() {
		// Defaults to false.
		return popupFlag;
	}

	/**
	 * sets the additional popup setting
	 * 
	 * @param flag the new setting
	 */
	public static void setPopupFlag(boolean flag) {
		popupFlag = flag;
	}
}
