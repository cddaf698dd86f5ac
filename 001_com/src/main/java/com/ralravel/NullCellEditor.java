/*
 * Implements CellEditor with fixed answers: every event may start editing, the cell is not
 * selected, and stopping always succeeds with a null value.
 */
package com.ralravel;

import java.util.EventObject;

import javax.swing.CellEditor;
import javax.swing.event.CellEditorListener;
import javax.swing.event.EventListenerList;

/**
 * A cell editor that holds no value; editing always stops successfully
 *
 */
public class NullCellEditor implements CellEditor {

    /**
     * Registered listeners are stored here, but no method of this class notifies them, so stopping
     * and cancelling raise no events.
     */
    private EventListenerList listenerList = new EventListenerList();

    @Override
    public Object getCellEditorValue() {
        return null;
    }

    @Override
    public boolean isCellEditable(EventObject anEvent) {
        return true;
    }

    @Override
    public boolean shouldSelectCell(EventObject anEvent) {
        // Returning false asks the calling table or tree not to change the selection when editing
        // starts.
        return false;
    }

    @Override
    public boolean stopCellEditing() {
        return true;
    }

    @Override
    public void cancelCellEditing() {
    }

    @Override
    public void addCellEditorListener(CellEditorListener l) {
        listenerList.add(CellEditorListener.class, l);
    }

    @Override
    public void removeCellEditorListener(CellEditorListener l) {
        listenerList.remove(CellEditorListener.class, l);
    }
}
