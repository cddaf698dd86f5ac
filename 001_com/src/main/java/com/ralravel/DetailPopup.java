/*
 * A popup that holds an EditorChoiceVO for display and shows the popup.gif image in its north
 * area.
 */
package com.ralravel;

import com.dd.gui.popup.Popup;
import com.dd.resources.images.ImageResourceLoader;

import javax.swing.JFrame;

public final class DetailPopup extends Popup {

	public EditorChoiceVO detail = null;

	public DetailPopup(JFrame parent, String title, boolean modal,
			EditorChoiceVO content) {		
		// Modality is always true here, whatever the modal argument is.
		super(parent, title, true);
		this.detail = content;
		setNorth(ImageResourceLoader.class.getResource("popup.gif"));
	}

}
