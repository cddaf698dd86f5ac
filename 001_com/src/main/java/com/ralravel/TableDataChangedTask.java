package com.ralravel;

/**
 * Tells a TreeViewModel's listeners that all rows changed, on the event thread.
 */
final class TableDataChangedTask implements Runnable {
    private final TreeViewModel model;

    TableDataChangedTask(TreeViewModel model) {
        this.model = model;
    }

    @Override
    public final void run() {
        model.fireTableDataChanged();
    }
}
