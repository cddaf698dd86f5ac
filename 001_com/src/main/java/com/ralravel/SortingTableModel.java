/*
 * Table model wrapper that shows the rows of another TableModel in sorted order without changing
 * that model. Sorting follows a list of SortKeys, each holding a column and a direction.
 * getSortedRows lazily builds one RowComparator per model row and sorts them when any key exists.
 * Row-based calls such as getValueAt, setValueAt and isCellEditable translate view rows to model
 * rows through that array. Header mouse events and model changes arrive through the two listeners
 * created in the constructor, and every change to the keys clears the cached order and fires a
 * data change.
 */
package com.ralravel;

import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

public final class SortingTableModel extends AbstractTableModel
{
    /**
     * Wrapped model. Row indices passed to it are model rows, never view rows.
     */
    protected TableModel model;
    /**
     * Sentinel with column -1 and direction 0, compared by identity, that stands for a column
     * without a sort key.
     */
    private static SortKey noSortKey;
    private static Comparator naturalComparator;
    private static Comparator fallbackComparator;
    /**
     * Cached view order, where entry i holds the model row shown at view row i. It stays null
     * until next requested.
     */
    private RowComparator[] sortedRows;
    /**
     * Inverse of sortedRows, built lazily by getModelToView and cleared together with it.
     */
    int[] modelToView;
    private JTableHeader tableHeader;
    private MouseListener headerListener;
    private TableModelListener modelListener;
    private Map classComparators;
    /**
     * Comparators keyed by Integer column index. They take priority over the class-keyed ones in
     * getComparator.
     */
    private Map columnComparators;
    /**
     * Holds the SortKeys (column and direction); a key's position in this list is the index
     * handed to the header icon.
     */
    List sortKeys;

    public SortingTableModel()
    {
        classComparators = new HashMap();
        columnComparators = new HashMap();
        sortKeys = new ArrayList();
        // Each listener is created once, so setTableHeader can later remove the same instance it
        // added.
        headerListener = new SortHeaderMouseListener(this);
        modelListener = new TableModelChangeHandler(this);
    }

    public SortingTableModel(TableModel model)
    {
        this();
        TableModel tablemodel = model;
        if (this.model != null)
            this.model.removeTableModelListener(this.modelListener);
        this.model = tablemodel;
        if (this.model != null)
            this.model.addTableModelListener(this.modelListener);
        // The cache is dropped and a structure change fired so attached tables rebuild their
        // columns for the new model.
        this.clearCache();
        fireTableStructureChanged();
    }

    final void clearCache()
    {
        sortedRows = null;
        modelToView = null;
    }

    public final TableModel getModel()
    {
        return model;
    }

    public final void setTableHeader(JTableHeader tableHeader)
    {
        // The old header is detached first: its mouse listener is removed and the renderer that
        // SortHeaderRenderer wrapped is restored.
        if (this.tableHeader != null)
        {
            this.tableHeader.removeMouseListener(headerListener);
            TableCellRenderer tablecellrenderer = this.tableHeader.getDefaultRenderer();
            if (tablecellrenderer instanceof SortHeaderRenderer)
                this.tableHeader.setDefaultRenderer(((SortHeaderRenderer)tablecellrenderer).originalRenderer);
        }
        this.tableHeader = tableHeader;
        if (this.tableHeader != null)
        {
            this.tableHeader.addMouseListener(headerListener);
            // The header's current renderer is wrapped, not replaced, so it can be restored later.
            this.tableHeader.setDefaultRenderer(new SortHeaderRenderer(this, this.tableHeader.getDefaultRenderer()));
        }
    }

    public final boolean isSorted()
    {
        return sortKeys.size() != 0;
    }

    /**
     * Linear search that returns the noSortKey sentinel instead of null, so getSortDirection
     * yields 0 for an unsorted column.
     */
    private SortKey findSortKey(int column)
    {
        for(int k = 0; k < sortKeys.size(); k++)
        {
            SortKey key = (SortKey)sortKeys.get(k);
            if (key.column == column)
                return key;
        }

        return noSortKey;
    }

    public final int getSortDirection(int column)
    {
        SortKey key = findSortKey(column);
        return key.direction;
    }

    final void refreshSort()
    {
        clearCache();
        fireTableDataChanged();
        if (tableHeader != null)
            tableHeader.repaint();
    }

    /**
     * Removing any existing key first keeps at most one key per column. A non-zero direction
     * re-adds the key at the end of the list, which changes its icon index, and direction 0 only
     * removes it. For example, keys [(2,1),(0,1)] with setSortOrder(2,-1) become [(0,1),(2,-1)].
     */
    public final void setSortOrder(int column, int direction)
    {
        SortKey key = findSortKey(column);
        if (key != noSortKey)
            sortKeys.remove(key);
        if (direction != 0)
            sortKeys.add(new SortKey(column, direction));
        refreshSort();
    }

    protected final Icon createSortIcon(int column, int size)
    {
        SortKey key = findSortKey(column);
        if (key == noSortKey)
        {
            return null;
        } else
        {
            // Direction -1 is passed to the icon as true, and the key's list position becomes the
            // icon's index.
            return new BeveledArrowIcon(key.direction == -1, size, sortKeys.indexOf(key));
        }
    }

    public final void setColumnComparator(int column, Comparator comparator)
    {
        if (comparator == null)
            columnComparators.remove(new Integer(column));
        else
            columnComparators.put(new Integer(column), comparator);
    }

    /**
     * Lookup order is the column comparator, then the comparator for the column's class, then
     * natural order for Comparable classes, else the toString-based fallback. The model must be
     * non-null.
     */
    protected final Comparator getComparator(int column)
    {
        Comparator comparator = (Comparator)columnComparators.get(new Integer(column));
        if (comparator != null)
            return comparator;
        Class class1 = model.getColumnClass(column);
        comparator = (Comparator)classComparators.get(class1);
        if (comparator != null)
            return comparator;
        if (Comparable.class.isAssignableFrom(class1))
            return naturalComparator;
        else
            return fallbackComparator;
    }

    final RowComparator[] getSortedRows()
    {
        if (sortedRows == null)
        {
            // The array always covers every model row. Without sort keys it stays in model order,
            // so view row i is model row i.
            int i = model.getRowCount();
            sortedRows = new RowComparator[i];
            for (int j = 0; j < i; j++)
                sortedRows[j] = new RowComparator(this, j);

            if (isSorted())
                Arrays.sort(sortedRows);
        }
        return sortedRows;
    }

    final int toModelRow(int viewRow)
    {
        // viewRow must lie from 0 to the model's row count minus one, or the array access throws.
        RowComparator rowcomparator = getSortedRows()[viewRow];
        return rowcomparator.row;
    }

    public final int getRowCount()
    {
        return model != null ? model.getRowCount() : 0;
    }

    public final int getColumnCount()
    {
        return model == null ? 0 : model.getColumnCount();
    }

    /**
     * Unlike the count methods, the column and cell methods assume a non-null model.
     */
    public final String getColumnName(int column)
    {
        return model.getColumnName(column);
    }

    public final Class getColumnClass(int column)
    {
        return model.getColumnClass(column);
    }

    public final boolean isCellEditable(int row, int column)
    {
        return model.isCellEditable(toModelRow(row), column);
    }

    public final Object getValueAt(int row, int column)
    {
        return model.getValueAt(toModelRow(row), column);
    }

    public final void setValueAt(Object aValue, int row, int column)
    {
        model.setValueAt(aValue, toModelRow(row), column);
    }

    /**
     * Removes every key and refreshes, returning the view to model order.
     */
    static void clearSortKeys(SortingTableModel sortingtablemodel)
    {
        sortingtablemodel.sortKeys.clear();
        sortingtablemodel.refreshSort();
    }

    // Maps each model row to its position in the sorted view, built lazily.
    static int[] getModelToView(SortingTableModel sortingtablemodel)
    {
        // For example, if view rows 0, 1 and 2 show model rows 2, 0 and 1, the loop stores
        // modelToView = [1, 2, 0].
        if (sortingtablemodel.modelToView == null)
        {
            int length = sortingtablemodel.getSortedRows().length;
            sortingtablemodel.modelToView = new int[length];
            for (int i = 0; i < length; i++)
                sortingtablemodel.modelToView[sortingtablemodel.toModelRow(i)] = i;
        }
        return sortingtablemodel.modelToView;
    }

    /**
     * The sentinel and the two default comparators are created once and shared by every instance.
     */
    static 
    {
        noSortKey = new SortKey(-1, 0);
        naturalComparator = new NaturalOrderComparator();
        fallbackComparator = new ToStringComparator();
    }
}
