package com.ralravel;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.InputMap;
import javax.swing.JTable;
import javax.swing.KeyStroke;

/**
 * this class makes Enter, Right and Down behave like Tab in a JTable and
 * moves the selection to the value column of the next row
 */
public final class TabIndentAction extends AbstractAction {
	private Action delegate = null;

	/**
	 * constructor
	 * 
	 * @param table
	 *            the table using this action
	 */
	public TabIndentAction(JTable table) {
		super("Tab");

		InputMap map = table.getInputMap(JTable.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
		KeyStroke tab = KeyStroke.getKeyStroke(KeyEvent.VK_TAB, 0);
		KeyStroke enter = KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0);
		KeyStroke right = KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, 0);
		KeyStroke down = KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, 0);
		// Enter, Right and Down reuse the table's Tab binding, so all four keys run this same
		// action.
		map.put(enter, map.get(tab));
		map.put(right, map.get(tab));
		map.put(down, map.get(tab));

		// Keeps the built-in Tab action so actionPerformed can run the normal move first and then
		// adjust the selection.
		delegate = table.getActionMap().get(map.get(tab));
	}

	/**
	 * Will be called to perform this action.
	 * 
	 * @param e
	 *            the action event
	 */
	@Override
	public final void actionPerformed(final ActionEvent e) {
		JTable tab = (JTable) e.getSource();

			int row = tab.getSelectedRow();
			int col = tab.getSelectedColumn();
			delegate.actionPerformed(e);
			int rmax = tab.getRowCount();
			int cmax = tab.getColumnCount();
			row = tab.getSelectedRow();
			col = tab.getSelectedColumn();
			// A selection in column 0 moves to column 1 of the following row. For example, (3,0)
			// becomes (4,1).
			if (col == 0 && row< rmax) {
				col = 1;
				row = row + 1;
				tab.changeSelection(row, col, false, false);
				tab.getSelectionModel().setSelectionInterval(row, row);
			}
			// Past the last row, including after the step above, the selection wraps to row 0,
			// column 1.
			if (row >= rmax) {
				row = 0;
				col = 1;
				tab.changeSelection(row, col, false, false);
				tab.getSelectionModel().setSelectionInterval(row, row);
			}
			tab.requestFocus();
	}
}
