/*
 * Table cell editor that shows a problem row's text in a wrapping, read-only text area. Each call
 * to getTableCellEditorComponent refills the area from an XmlProblem according to the column, and
 * getCellEditorValue hands back whatever text is shown. It keeps its own listener list, so the
 * fire methods here reach only listeners registered through these overrides, not the superclass's
 * list.
 */
package com.ralravel;

import java.awt.Color;
import java.awt.Component;
import java.util.EventObject;

import javax.swing.AbstractCellEditor;
import javax.swing.BorderFactory;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.event.EventListenerList;
import javax.swing.table.TableCellEditor;

public final class TableTextCellEditor extends AbstractCellEditor implements
		TableCellEditor {
	// This text area we use for displaying the text in a cell

	private JTextArea textArea;

	// The following code just copies AbstractCellEditor's idea of how to
	// manage CellEditorListeners

	private EventListenerList listeners = new EventListenerList();

	public TableTextCellEditor(JTable table) {
		super();
		textArea = new JTextArea();
		textArea.setWrapStyleWord(true);
		textArea.setLineWrap(true);
		textArea.setFont(table.getFont());
		textArea.setSelectedTextColor(Color.RED);
		textArea.setBorder(BorderFactory.createEmptyBorder());
		// Not editable, so the user can select and read text but the shown value cannot change.
		textArea.setEditable(false);
	}

	public final Object getCellEditorValue() {
		return textArea.getText();
	}

	public final Component getTableCellEditorComponent(JTable table,
			Object value, boolean isSelected, int row, int column) {

		// Reinitialize the component each time getTableCellComponent is called
		String text=null;
		// Column 1 gives the message, 2 the node label and 3 the system id, prefixed when the
		// problem is not in the source; any other column or non-problem value leaves text null.
		if (value instanceof XmlProblem) {
			XmlProblem problem = (XmlProblem) value;
			if (column == 1) {
				text=problem.message;
			}if (column == 2) {
				text=problem.getNodeLabel();
			}if (column == 3) {
			if (!problem.isInSource())
				text="external location :  " + problem.systemId;
			else
				text= problem.systemId;
			}
		}

		// A null text empties the area, so stale text from an earlier row never carries over.
		textArea.setText(text);
		// Selection colours are used so the cell being edited looks like a selected row.
		textArea.setForeground(table.getSelectionForeground());
		textArea.setBackground(table.getSelectionBackground());
		return textArea;
	}

	/**
	 * Any event starts editing and selects the cell, so a single click opens the text area.
	 */
	public final boolean isCellEditable(EventObject e) {
		return true;
	}

	public final boolean shouldSelectCell(EventObject e) {
		return true;
	}

	public final boolean stopCellEditing() {
		fireEditingStopped();
		return true;
	}

	public final void cancelCellEditing() {
		fireEditingCanceled();
	}

	public final void addCellEditorListener(CellEditorListener l) {
		listeners.add(CellEditorListener.class, l);
	}

	public final void removeCellEditorListener(CellEditorListener l) {
		listeners.remove(CellEditorListener.class, l);
	}

	public final void fireEditingStopped() {
		Object[] list = listeners.getListenerList();
		// EventListenerList stores class and listener pairs, so stepping back by two from the end
		// visits each listener, the most recently added first.
		for (int i = list.length - 2; i >= 0; i -= 2) {
			if (list[i] == CellEditorListener.class) {
				// The inherited change event is built lazily once and reused for every later
				// notification.
				if (changeEvent == null) {
					changeEvent = new ChangeEvent(this);
				}
				((CellEditorListener) list[i + 1]).editingStopped(changeEvent);
			}
		}
	}

	protected final void fireEditingCanceled() {
		Object[] list = listeners.getListenerList();
		for (int i = list.length - 2; i >= 0; i -= 2) {
			if (list[i] == CellEditorListener.class) { 
				if (changeEvent == null) {
					changeEvent = new ChangeEvent(this);
				}
				((CellEditorListener) list[i + 1]).editingCanceled(changeEvent);
			}
		}
	}

}
