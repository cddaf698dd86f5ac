package com.ralravel;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumnModel;

/**
 * SortHeaderMouseListeners implements the MouseListeners used in the JTableHeaders to
 * perform sort operations.
 */
final class SortHeaderMouseListener extends MouseAdapter {
	/**
	 * This MouseListener requires an SorttableModel for operation.
	 */
	private SortingTableModel sortableModel;

	/**
	 * Constructs a listener for the specified model.
	 * 
	 * @param sortableModel
	 *            the model on which the operation is performed
	 */
	SortHeaderMouseListener(SortingTableModel sortableModel) {
		this.sortableModel = sortableModel;

	}

	/**
	 * This method is called when a mouseClick occurs. The state of the control- and shift-keys are
	 * examined.
	 */
	@Override
	public final void mouseClicked(MouseEvent e) {

		// find column clicked
		JTableHeader targetHeader = (JTableHeader) e.getSource();
		TableColumnModel columnModel = targetHeader.getColumnModel();
		int viewColIndex = columnModel.getColumnIndexAtX(e.getX());
		if (viewColIndex == -1) {
			return;
		}

		// check if it is sortable
		int modelColIndex = columnModel.getColumn(viewColIndex).getModelIndex();
		// A model index of -1 marks the column as not sortable.
		if (modelColIndex != -1) {

			// get current sort order from underlying model and increment it
			final int SORTINCREMENT = 1;
			int currentSortOrder = sortableModel.getSortDirection(modelColIndex);
			// Shift steps backwards through the states.
			currentSortOrder += (e.isShiftDown()) ? (-SORTINCREMENT) : SORTINCREMENT;
			// Cycles through -1, 0 and 1. Adding 4 keeps the operand non-negative, since Java's %
			// keeps the sign: 2 gives (6 % 3) - 1 = -1, and -2 gives (2 % 3) - 1 = 1.
			currentSortOrder = ((currentSortOrder + 4) % 3) - 1; // mask 3 states: descending,
			// notSorted, ascending

			// update underlying model
			if (!e.isControlDown()) {
				// Holding Ctrl keeps the other columns' sort keys, so this column sorts within them.
				sortableModel.sortKeys.clear();
			}

			sortableModel.setSortOrder(modelColIndex, currentSortOrder);
		}

	}

}
