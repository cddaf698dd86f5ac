package com.ralravel;

import com.dd.gui.popup.PopupVO;

/**
 * Container class: hold the data for popup display
 * 
 * 
 */
public final class NamespacePopupVO extends PopupVO {

	/**
	 * the information text shown in the popup
	 */
	public String title = null;

	/**
	 * base URI for relative locations
	 */
	public String baseUri = null;

	/**
	 * URI of the namespace
	 */
	public String nameSpace = null;

	/**
	 * optional schema-location
	 */
	public String location = null;

}
