package com.ralravel;

/**
 * Adds nothing to FileComponent; the constructor passes no source and no file.
 */
public class XmlPanelBase extends FileComponent {
	
	public XmlPanelBase() {
		super(null, 12, null);
	}
	
}
