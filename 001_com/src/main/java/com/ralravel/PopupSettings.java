package com.ralravel;

import com.dd.gui.popup.PopupVO;

/**
 * This class holds the popup settings
 */
public final class PopupSettings extends PopupVO {
	/** copy or cut the whole lines that have marks in them ? */
	private static boolean wholeLines = false;

	/** copy or cut only the marked text ? */
	private static boolean markedTextOnly = true;

	/** separate the marks with a line feed ? */
	private static boolean linefeedSeparator = true;

	/** separate the marks with a tab ? */
	private static boolean tabSeparator = false;

	/** separate the marks with the separator text, off by default */
	private static boolean otherSeparator = false;

	/** the separator text put between the marks */
	private static String separatorText = "";

	/**
	 * Determines if the whole lines that have marks in them are copied or cut
	 * 
	 * @return true if whole lines are copied or cut
	 */
	public static boolean isWholeLines() {
		// Every setting is static, so it is shared by all popups and outlives any instance. Whole
		// lines start off.
		return wholeLines;
	}

	/**
	 * Sets whether the whole lines that have marks in them are copied or cut
	 * 
	 * @param wl
	 *            true or false
	 */
	public static void setWholeLines(boolean wl) {
		wholeLines = wl;
	}

	/**
	 * determines if only the marked text is copied or cut
	 * 
	 * @return true if it is
	 */
	public static boolean isMarkedTextOnly() {
		// Marked text only defaults to true.
		return markedTextOnly;
	}

	/**
	 * sets whether only the marked text is copied or cut
	 * 
	 * @param mo
	 *            true or false
	 */
	public static void setMarkedTextOnly(boolean mo) {
		markedTextOnly = mo;
	}

	/**
	 * checks whether the marks are separated with a tab
	 * 
	 * @return true if a tab separates the marks
	 */
	public static boolean isTabSeparator() {
		// The tab separator defaults to false.
		return tabSeparator;
	}

	/**
	 * sets whether the marks are separated with a tab
	 * 
	 * @param tab
	 *            true or false depending on the separator setting
	 */
	public static void setTabSeparator(boolean tab) {
		tabSeparator = tab;
	}
	
	/**
	 * returns the separator text put between the marks
	 * 
	 * @return the separator text
	 */
	public static String getSeparatorText() {
		return separatorText;
	}
	
	/**
	 * sets the separator text put between the marks
	 * 
	 * @param text the separator text
	 */
	public static void setSeparatorText(String text) {
		// Null is stored as given. The initial value is an empty string.
		separatorText = text;
	}
	
	/**
	 * checks if the marks are separated with a line feed
	 * 
	 * @return true if they are
	 */
	public static boolean isLinefeedSeparator() {
		// The line feed separator is on by default.
		return linefeedSeparator;
	}
	
	/**
	 * sets whether the marks are separated with a line feed
	 * 
	 * @param linefeed set to true to separate the marks with a line feed
	 */
	public static void setLinefeedSeparator(boolean linefeed) {
		linefeedSeparator = linefeed;
	}

	/**
	 * checks if the marks are separated with the separator text
	 * 
	 * @return the setting
	 */
	public static boolean isOtherSeparator() {
		// Defaults to false.
		return otherSeparator;
	}

	/**
	 * sets whether the marks are separated with the separator text
	 * 
	 * @param other the new setting
	 */
	public static void setOtherSeparator(boolean other) {
		otherSeparator = other;
	}
}
