/*
 * Editor tab that wraps a given JTextArea in a scroll pane under a toolbar. The constructor styles
 * the area and builds one action object per edit command around it. It binds menu-shortcut+V to a
 * paste action and adds mouse and caret listeners that receive this panel. getToolbarActions fixes
 * the toolbar's button order, and createPopupMenu builds a context menu from the same action
 * objects. Both read fields that the constructor sets, which it does before calling
 * getToolbarActions.
 */
package com.ralravel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.text.DefaultCaret;

public final class TextAreaPanel
		extends EditorTab {
	private TextUndoManager undoManager;

	protected CutAction cutAction;

	protected CopyAction copyAction;

	/**
	 * There are two separate paste actions on the same area and undo manager. pasteAction serves
	 * the context menu and the key binding, and pasteAction2 serves the toolbar.
	 */
	private PasteAction pasteAction;

	private PasteAction pasteAction2;

	protected DeleteWithIconAction deleteAction;

	private SelectAllAction selectAllAction;

	private FindReplaceAction findReplaceAction;

	private IncreaseFontAction increaseFontAction;

	private DecreaseFontAction decreaseFontAction;

	private JToolBar toolBar;

	public final JPopupMenu createPopupMenu() {
		final JPopupMenu result;

		result = new JPopupMenu();
		result.add(cutAction);
		result.add(copyAction);
		result.add(pasteAction);
		result.add(deleteAction);
		result.addSeparator();
		result.add(selectAllAction);
		result.addSeparator();
		result.add(increaseFontAction);
		result.add(decreaseFontAction);
		return result;
	}

	/**
	 * Toolbar-Aktionen.
	 * 
	 * @return für Toolbar
	 */
	@Override
	public final Action[] getToolbarActions() {
		// This order is the toolbar's button order. findReplaceAction appears only here, not in
		// the context menu.
		return new Action[] {
				increaseFontAction,
				decreaseFontAction,
				cutAction,
				copyAction,
				pasteAction2,
				deleteAction,
				selectAllAction,
				findReplaceAction, };
	}

	/**
	 * Tab-Menü-Actions.
	 * 
	 * @param caller aufrufendes Model
	 * @return Tab-Menü-Aktionen
	 */
	@Override
	public final Action[] getMenuActions(final Object caller) {
		// Returns null rather than an empty array, so callers must handle null.
		return null;
	}

	/**
	 * Konsolen-Panel erzeugen.
	 * 
	 * @param title
	 * @param area
	 */
	public TextAreaPanel(final String title, final JTextArea area) {
		super(title, false);

		final DefaultCaret caret;
		final JPanel panel;
		final Action[] actions;
		final KeyStroke keyStroke;

		caret = new DefaultCaret();
		area.setEditable(true);
		// The font size is read from Settings.consoleFontSize once, at construction.
		area.setFont(new Font("monospaced", Font.PLAIN, Settings.consoleFontSize));
		area.setForeground(Color.black);

		undoManager = new TextUndoManager(area);
		undoManager.detachDocumentListener();
		cutAction = new CutAction(area);
		copyAction = new CopyAction(area);
		pasteAction = new PasteAction(area, undoManager);

		pasteAction2 = new PasteAction(area, undoManager);

		keyStroke = KeyStroke.getKeyStroke(
				KeyEvent.VK_V,
				Toolkit.getDefaultToolkit().getMenuShortcutKeyMask());
		// Binds menu-shortcut+V (Ctrl+V, or Command+V on macOS) to pasteAction in the area's
		// focused input map, which takes precedence over the look-and-feel binding for that key.
		area.getInputMap().put(keyStroke, pasteAction);

		deleteAction = new DeleteWithIconAction(area);
		selectAllAction = new SelectAllAction(area);
		findReplaceAction = new FindReplaceAction(area);
		increaseFontAction = new IncreaseFontAction(area);
		decreaseFontAction = new DecreaseFontAction(area);
		area.addMouseListener(new PopupMouseAdapter(this));
		area.addCaretListener(new SelectionCaretListener(this));

		setDescription("System.out and System.err output");

		// Panel mit Toolbar erzeugen
		panel = new JPanel(new BorderLayout());

		toolBar = new JToolBar();
		actions = getToolbarActions();

		for (int i = 0; i < actions.length; i++) {
			final Action action;
			final JButton button;

			action = actions[i];
			button = toolBar.add(action);
			// Toolbar buttons cannot take focus, so clicking one leaves focus and the selection in
			// the text area.
			button.setFocusable(false);
		}

		if (toolBar != null) {
			panel.add(
					toolBar,
					BorderLayout.NORTH);
		}

		panel.add(
				new JScrollPane(area),
				BorderLayout.CENTER);
		// Stores the assembled panel in the inherited component field.
		component = panel;
	}
}
