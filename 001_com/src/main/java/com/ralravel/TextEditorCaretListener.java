package com.ralravel;

import java.awt.Component;

import javax.swing.JButton;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;

/**
 * Keeps the copy, cut, delete, mark and unmark actions enabled only while the dialog's editor has
 * selected text, and updates them on each caret event. Toolbar buttons whose action is one of
 * these same objects are also enabled or disabled directly. Buttons are matched by the identity of
 * their action, so other toolbar buttons are left as they are.
 */
final class TextEditorCaretListener implements CaretListener {
	
	private TextEditorDialog dialog;

	TextEditorCaretListener(TextEditorDialog dialog) {
		super();
		this.dialog=dialog;
	}

	@Override
	public final void caretUpdate(CaretEvent e) {
		// getSelectedText returns null when nothing is selected, so a caret without a selection
		// disables the whole set.
		if (dialog.editor.getSelectedText() != null) {
			dialog.copyAction.setEnabled(true);
			dialog.cutAction.setEnabled(true);
			dialog.deleteAction.setEnabled(true);
			dialog.markAction.setEnabled(true);
			dialog.unmarkAction.setEnabled(true);
			// The toolbar may be null, and then only the actions change.
			if (dialog.toolBar != null) {
				for (int i = 0; i < dialog.toolBar.getComponentCount(); i++) {
					Component c = dialog.toolBar.getComponent(i);
					if (c instanceof JButton) {
						final JButton button = (JButton) c;
						if (button.getAction() == dialog.copyAction
								|| button.getAction() == dialog.cutAction
								|| button.getAction() == dialog.deleteAction
								|| button.getAction() == dialog.markAction
								|| button.getAction() == dialog.unmarkAction) {
							button.setEnabled(true);
						}
					}
				}
			}
		} else {
			dialog.copyAction.setEnabled(false);
			dialog.cutAction.setEnabled(false);
			dialog.deleteAction.setEnabled(false);
			dialog.markAction.setEnabled(false);
			dialog.unmarkAction.setEnabled(false);
			if (dialog.toolBar != null) {
				for (int i = 0; i < dialog.toolBar.getComponentCount(); i++) {
					Component c = dialog.toolBar.getComponent(i);
					if (c instanceof JButton) {
						JButton button = (JButton) c;
						if (button.getAction() == dialog.copyAction
								|| button.getAction() == dialog.cutAction
								|| button.getAction() == dialog.deleteAction
								|| button.getAction() == dialog.markAction
								|| button.getAction() == dialog.unmarkAction) {
							button.setEnabled(false);
						}
					}
				}
			}
		}	
	}
}
