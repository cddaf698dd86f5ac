/*
 * Redo action working with an undo action through the TextUndoManager owner. It binds itself in
 * the owner's text component to the platform menu shortcut plus Y and calls UndoManager.redo. It
 * then refreshes the enabled state and labels of both itself and the undo action. It starts
 * disabled and becomes enabled only through updateState.
 */
package com.ralravel;

import com.dd.resources.images.ImageResourceLoader;

import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.net.URL;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.KeyStroke;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.UndoManager;

/*
 * Redo handling
 */
final class RedoAction extends AbstractAction {

	private UndoManager undoManager = null;

	private TextUndoManager owner;

	/**
	 * Construct a new action
	 */
	public RedoAction(final TextUndoManager m, final UndoManager mgr) {
		super("Redo");
		owner = m;
		this.undoManager = mgr;
		URL url = ImageResourceLoader.class.getResource("redo.gif");
		if (url != null) {
			putValue(SMALL_ICON, new ImageIcon(url));
		}
		putValue(SHORT_DESCRIPTION, "Redo change");
		putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_Y,
				Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
		// Binding in the component's own action and input maps makes the shortcut work whenever
		// that text component has focus.
		m.textComponent.getActionMap().put("redo", this);
		m.textComponent.getInputMap().put(
				KeyStroke.getKeyStroke(KeyEvent.VK_Y, Toolkit.getDefaultToolkit()
						.getMenuShortcutKeyMask()), "redo");
		setEnabled(false);
	}

	/**
	 * Execute redo action
	 */
	@Override
	public void actionPerformed(final ActionEvent e) {
		try {
			undoManager.redo();
			owner.textComponent.requestFocus();
		} catch (CannotRedoException ex) {
			System.out.println("Unable to redo: " + ex);
			ex.printStackTrace();
		}
		updateState();
		// The undo action is refreshed too, because a successful redo makes an undo available
		// again.
		owner.undoAction.updateState();
	}

	/**
	 * Set the value for this action
	 */
	protected void updateState() {
		if (undoManager.canRedo()) {
			setEnabled(true);
			putValue(Action.NAME, undoManager.getRedoPresentationName());
			putValue(Action.SHORT_DESCRIPTION, undoManager.getRedoPresentationName());
		} else {
			setEnabled(false);
			putValue(Action.NAME, "Redo");
			putValue(Action.SHORT_DESCRIPTION, "Redo change");
		}
	}
}
