package com.ralravel;

/**
 * Adds nothing to FileComponent; the constructor only calls the no-argument super constructor.
 */
public class XmlPanelBase extends FileComponent {
	
	public XmlPanelBase() {
		super();
	}
	
}
