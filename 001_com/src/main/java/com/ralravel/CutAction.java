package com.ralravel;

import com.dd.resources.images.ImageResourceLoader;

import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.net.URL;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.KeyStroke;
import javax.swing.text.JTextComponent;

/**
 * Action für Text-Cut.
 */
public final class CutAction
		extends AbstractAction {
	private JTextComponent textComponent;

	/**
	 * Markierten Text in die Zwischenablage schneiden (cut).
	 * 
	 * @param textComponent Text-Komponente.
	 */
	public CutAction(final JTextComponent textComponent) {
		super("Cut");
		final URL url;

		this.textComponent = textComponent;
		// The stored state starts from the selection, so the owner's first setEnabled fires.
		setEnabled(isEnabled());

		// The icon is looked up relative to ImageResourceLoader's package. If it is missing, the
		// action shows only its text.
		url = ImageResourceLoader.class.getResource("cut.gif");

		if (url != null) {
			putValue(
					SMALL_ICON,
					new ImageIcon(url));
		}
		putValue(
				SHORT_DESCRIPTION,
				"Cut selected text to clipboard");
		// Menu items built from this action show and bind Ctrl+X, or Command+X on macOS.
		putValue(
				ACCELERATOR_KEY,
				KeyStroke.getKeyStroke(
						KeyEvent.VK_X,
						Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
	}

	/**
	 * Ausschneiden.
	 * 
	 * @param event
	 */
	@Override
	public final void actionPerformed(final ActionEvent event) {
		textComponent.cut();
	}

	/**
	 * Aktiv, wenn Text ausgewählt ist.
	 * 
	 * @return wahr wenn Text ausgewählt ist
	 */
	@Override
	public final boolean isEnabled() {
		// Enabled state is worked out from the current selection on every query, so setEnabled
		// does not change what this returns.
		if (textComponent.getSelectedText() != null) {
			return true;
		} else {
			return false;
		}
	}
}
