package com.ralravel;

import com.dd.gui.popup.PopupVO;

import org.w3c.dom.Node;

/**
 * Value object of the namespace/name popup (NamespacePopup).
 */
public final class MessagePopupVO extends PopupVO {

	/**
	 * help text shown in the popup
	 */
	public String title = null;

	/**
	 * the namespaces offered
	 */
	public String[] options = null;

	/**
	 * index of the namespace selected in options
	 */
	public int mode = 0;

	/**
	 * 2 when an attribute name is edited, otherwise an element name
	 */
	public int selectedIndex = 0;

	/**
	 * node whose namespace declarations are used to find prefixes
	 */
	public Node node = null;

	/**
	 * the qualified name
	 */
	public String message = null;

	/**
	 * the namespace URI chosen
	 */
	public String currentDirectory = null;
}
