/*
 * DefaultTableModel that reports every cell as not editable, so tables using it refuse in-place
 * editing.
 */
package com.ralravel;

import javax.swing.table.DefaultTableModel;

final class NonEditableTableModel extends DefaultTableModel
{
    NonEditableTableModel( ProjectPanel window )
    {
        super();
    }

    public final boolean isCellEditable( int row, int column )
    {
        return false;
    }
}
