/*
 * Menu action that closes every open document through the `Frame` singleton. It is bound to the
 * platform menu shortcut key plus Shift and W.
 */
package com.ralravel;

import com.dd.gui.components.Frame;
import com.dd.resources.images.ImageResourceLoader;

import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.KeyStroke;

public final class CloseAllAction extends AbstractAction implements Closable {
	public CloseAllAction() {
		super("Close All");
		// The icon is optional: when the image resource is missing, the action simply has no small
		// icon.
		java.net.URL url = ImageResourceLoader.class.getResource("empty16.png");
		if (url != null) {
			putValue(Action.SMALL_ICON,new ImageIcon(url));
		}

		putValue(Action.SHORT_DESCRIPTION,"Close all documents");
		putValue(ACCELERATOR_KEY,KeyStroke.getKeyStroke(KeyEvent.VK_W,java.awt.Event.SHIFT_MASK | Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
	}

	@Override
	public final void actionPerformed(ActionEvent event) {
		if (!isValid()) {
			return;
		}

		// `close()` is called again and again until it returns false, so the loop ends only when
		// the frame reports that nothing more was closed.
		while (Frame.getInstance().close()) {
			;
		}
	}

	@Override
	public final boolean isValid() {
		// Valid only while the frame has a component manager; otherwise `actionPerformed` does
		// nothing.
		if (Frame.getInstance().getComponentManager() != null) {
			return true;
		}

		return false;
	}
}
