package com.ralravel;

/**
 * Redraws one cell of a TreeViewModel on the event thread.
 */
final class CellUpdateTask implements Runnable {
    private final TreeViewModel model;
    private final int row;
    private final int column;

    CellUpdateTask(TreeViewModel model, int row, int column) {
        this.model = model;
        this.row = row;
        this.column = column;
    }

    @Override
    public final void run() {
        model.fireTableCellUpdated(row, column);
    }
}
