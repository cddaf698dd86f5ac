/*
 * Extends the Swing tree model with column count, names, types, per-node values and editability,
 * so one model describes both tree and columns.
 */
package com.ralravel;

import javax.swing.tree.TreeModel;

public interface TreeTableModel extends TreeModel
{
    int getColumnCount();

    String getColumnName(int column);

    Class getColumnClass(int columnIndex);

    Object getColumnValue(Object node, int column);

    boolean isColumnEditable(int column);
}
