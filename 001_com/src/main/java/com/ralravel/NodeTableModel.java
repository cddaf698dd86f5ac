/*
 * Presents a DOM NodeList as a two-column table in which each row is one node and both columns
 * return the Node itself. Column 0 is read-only and column 1 is editable.
 */
package com.ralravel;

import javax.swing.table.AbstractTableModel;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public final class NodeTableModel extends AbstractTableModel
{
    /** Instance field for holding the shown node list. */
    private NodeList nodes;

    /** Public set method for the node list member field. */
    public final void setNodes(NodeList list)
    {
        nodes = list;
        // Firing a data-changed event makes the table ask for the row count again; passing null
        // empties it, because getRowCount then returns 0.
        fireTableDataChanged();
    }

    /** Column headers. */
    private static final String[] columnNames = { "nodeName [click to sort]", "value [click to sort]"};

    public final int getColumnCount()
    {
        return columnNames.length;
    }

    public final int getRowCount()
    {
        if (nodes != null)
            return nodes.getLength();
        return 0;
    }

    public final boolean isCellEditable(final int rowIndex, final int columnIndex)
    {

        if (columnIndex == 0)
            return false;
        return true;
    }

    public final Class getColumnClass(final int columnIndex)
    { // int index of column
        return Object.class;
    }

    public final Object getValueAt(final int rowIndex, final int columnIndex)
    {
        // The column index is ignored, so both columns of a row get the same Node object.
        final Node node = nodes.item(rowIndex);
        return node;
    }

    public final String getColumnName(final int columnIndex)
    {
        return columnNames[columnIndex];
    }


    public final NodeList getNodes()
    {
        return nodes;
    }
}
