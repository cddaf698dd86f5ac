package com.ralravel;

import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;

/**
 * Ensures that the table is updated when the tree nodes are expanded 
 * or closed.
 * 
 * 
 */
final class TableRefreshListener implements TreeExpansionListener
{
    /**
     * The table is refreshed whenever the tree's expansion state changes.
     */
    private TreeViewModel table;

    TableRefreshListener(TreeViewModel table)
    {
        this.table = table;
    }

    /**
     * The tree has been expanded
     * 
     * @param event
     *                 details of the event
     * @see TreeExpansionListener
     */
    @Override
    public final void treeExpanded(TreeExpansionEvent event)
    {
        // Expanding changes which rows are visible, so the whole table is reported as changed
        // rather than individual rows.
        table.fireTableDataChanged();
    }

    /**
     * The tree has been collapsed
     * 
     * @param event
     *                 details of the event
     * @see TreeExpansionListener
     */
    @Override
    public final void treeCollapsed(TreeExpansionEvent event)
    {
        // Collapsing removes visible rows, so the same full refresh is needed here.
        table.fireTableDataChanged();
    }

}
