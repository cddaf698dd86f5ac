package com.ralravel;

import com.dd.xml.sources.XMLSource;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Listen to events when the document value is wellformed or not
 */
final class XmlWellformedListener implements PropertyChangeListener {

	private XmlSourceView editor;

	/**
	 * Create a new listener
	 *
	 * @param ste XmlSourceView
	 * @param src XMLSource
	 */
	XmlWellformedListener(final XmlSourceView ste, final XMLSource src) {
		editor = ste;
		source = src;
	}

	private final XMLSource source;

	/**
	 * Handle events
	 *
	 * @param arg0 PropertyChangeEvent
	 */
	@Override
	public void propertyChange(final PropertyChangeEvent arg0) {
		// When unwellformed formatting is allowed the two actions are left alone. Otherwise they
		// follow the source's wellformed state on every property change.
		if (!Settings.allowFormatUnwellformed) {
			editor.formatAction.setEnabled(source.isWellformed());
			editor.unformatAction.setEnabled(source.isWellformed());
		}
	}
}
