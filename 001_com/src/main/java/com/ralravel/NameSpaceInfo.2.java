package com.ralravel;

import com.dd.gui.popup.PopupVO;

/**
 * Container class: hold the data for popup display
 * 
 * 
 */
public final class NameSpaceInfo extends PopupVO {

	/**
	 * the namespace prefix
	 */
	public String prefix = null;

	/**
	 * URI of the namespace
	 */
	public String uri = null;

	/**
	 * optional schema-location
	 */
	public String location = null;

	/**
	 * optional description for the namespace
	 */
	public String description = null;

}
