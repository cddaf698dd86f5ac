package com.ralravel;

import java.io.File;
import java.util.ArrayList;

import javax.swing.table.AbstractTableModel;

public final class FileTableModel
		extends AbstractTableModel {
	public ArrayList files;

	private final String columnNames[] = { "filename", };

	/**
	 * The popup argument is not stored. The list is kept by reference, so changes made to it
	 * through files show in the table.
	 */
	public FileTableModel(final ConfigPopup popup, final ArrayList files) {
		super();
		this.files = files;
		return;
	}

	@Override
	public final int getColumnCount() {
		return columnNames.length;
	}

	@Override
	public final int getRowCount() {
		// A null list reads as an empty table.
		if (files != null) {
			return files.size();
		} else {
			return 0;
		}
	}

	/**
	 * Spalte 0 kann nicht geändert werden.
	 * 
	 * @see javax.swing.table.TableModel#isCellEditable(int, int)
	 * @param row Zeile
	 * @param column
	 * @return <code>false</code> für Spalte 0, sonst <code>true</code>
	 */
	@Override
	public final boolean isCellEditable(final int row, final int column) {
		// There is only one column, so no valid cell is ever editable.
		if (column == 0) {
			return false;
		} else {
			return true;
		}
	}

	@Override
	public final Class getColumnClass(final int column) {
		return File.class;
	}

	/**
	 * Wert zurückgeben.
	 * 
	 * @param row Zeile
	 * @param column Spalte
	 * @return Datei der Zeile
	 */
	@Override
	public final Object getValueAt(final int row, final int column) {
		final File file;

		// The column is ignored. Every entry must be a File, or this throws ClassCastException.
		file = (File) files.get(row);
		return file;
	}

	@Override
	public final String getColumnName(final int column) {
		return this.columnNames[column];
	}
}
