/*
 * Compares two rows of a SortingTableModel by walking its sortKeys in order; the first key whose
 * column values differ decides, and a direction of -1 reverses the sign.
 */
package com.ralravel;

import java.util.Comparator;

/**
 * One model row of a SortingTableModel; rows order by the model's sort keys in turn.
 */
final class RowComparator implements Comparable
{
    private SortingTableModel owner;
    int row;

    RowComparator(SortingTableModel owner, int row)
    {
        this.owner = owner;
        this.row = row;
    }

    @Override
    public final int compareTo(Object o)
    {
        int otherRow = ((RowComparator)o).row;
        for (int i = 0; i < owner.sortKeys.size(); i++)
        {
            SortKey key = (SortKey)owner.sortKeys.get(i);
            int column = key.column;
            Object v1 = owner.model.getValueAt(row, column);
            Object v2 = owner.model.getValueAt(otherRow, column);
            int result;
            // Nulls sort before any value and two nulls tie, so the column comparator only ever
            // sees non-null values.
            if (v1 == null && v2 == null)
                result = 0;
            else if (v1 == null)
                result = -1;
            else if (v2 == null)
                result = 1;
            else
            {
                Comparator comparator = owner.getComparator(column);
                result = comparator.compare(v1, v2);
            }
            if (result != 0)
                return key.direction == -1 ? -result : result;
        }
        // Equal on every key, or no keys at all, gives 0.
        return 0;
    }
}
