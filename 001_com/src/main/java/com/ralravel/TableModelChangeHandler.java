package com.ralravel;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

/**
 * Watches the wrapped {@link javax.swing.table.TableModel}. When the wrapped model changes the positions of the
 * changes have to be adapted to reflect the changed order.
 * 
 */
final class TableModelChangeHandler implements javax.swing.event.TableModelListener {
    private SortingTableModel model;

    TableModelChangeHandler(final SortingTableModel m) {
        model = m;
    }

    /**
     * {@inheritDoc}
     * 
     */
    public final void tableChanged(final javax.swing.event.TableModelEvent e) {
        // Unsorted rows pass through unchanged, so only the cache is dropped and the original
        // event is forwarded as it is.
        if (!model.isSorted()) {
            model.clearCache();
            model.fireTableChanged(e);
            return;
        }
        if (e.getFirstRow() == javax.swing.event.TableModelEvent.HEADER_ROW) {
            // A new set of data has been received. The rows no longer
            // line up with the rows of our cache so the cache needs
            // to be thrown out.
            model.refreshSort();
            model.fireTableChanged(e);
            return;
        }
        final int column = e.getColumn();
        // Only a single-cell update in a column whose sort direction is 0 is remapped. Every other
        // change falls through to a full cache rebuild.
        if (e.getFirstRow() == e.getLastRow()
            && column != javax.swing.event.TableModelEvent.ALL_COLUMNS
            && model.getSortDirection(column) == 0 && model.modelToView != null) {
            // This is a update that affects just a single cell and we are
            // currently sorted so we must remap the row index
            // before passing it on.
            final int row = model.modelToView[e.getFirstRow()];
            // modelToView is indexed by the wrapped model's row. The event is re-issued with this
            // model as source and the looked-up row.
            model.fireTableChanged(new javax.swing.event.TableModelEvent(model, row, row, column, e.getType()));
            return;
        }
        // Multi-row or all-column changes can reorder rows, so the cache is dropped and listeners
        // are told that all data changed.
        model.clearCache();
        model.fireTableDataChanged();
    }

}
