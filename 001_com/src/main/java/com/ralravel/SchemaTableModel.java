/*
 * Adapts a SchemaMappingList to a read-only, three-column JTable in which each row is one
 * SchemaEntry from the list's mappings collection. Add, update and remove change the list first
 * and then fire the matching table event. replaceBaseSystemId rewrites or drops entries in bulk
 * and then refreshes the whole table.
 */
package com.ralravel;

import javax.swing.table.AbstractTableModel;

/**
 * This model is a JTable model and acts as interface to an editable
 * SchemaMappingList.
 */
public final class SchemaTableModel extends AbstractTableModel
{

    /** Mapping list backing this model. */
    public SchemaMappingList mappings;

    final private String[] columnNames = {"requested", "bound to", "mapped by"};

    public SchemaTableModel(final SchemaMappingList prepMappings)
    {
        this.mappings = prepMappings;
    }

    public final int getRowCount()
    {
        // A null mapping list shows as an empty table.
        if (mappings != null)
            return mappings.mappings.size();
        return 0;
    }

    public final int getColumnCount()
    {
        return columnNames.length;
    }

    public final String getColumnName(final int index)
    {
        return columnNames[index];
    }

    public final boolean isCellEditable(final int rowIndex, final int columnIndex)
    {
        return false;
    }

    /**
     * Every column returns the whole entry of the row.
     */
    public final Object getValueAt(final int rowIndex, final int columnIndex)
    {
        switch (columnIndex)
        {
            case 0:
                return mappings.getMappingAt(rowIndex);
            case 1:
                return mappings.getMappingAt(rowIndex);
            case 2:
                return mappings.getMappingAt(rowIndex);
        }
        // Column indexes outside 0 to 2 give null.
        return null;
    }

    public final void addRow(SchemaEntry entry)
    {
        mappings.mappings.add(entry);
        fireTableDataChanged();
    }

    /**
     * Notifies the table that an existing entry was modified.
     */
    public final void updateRow(SchemaEntry entry)
    {
        // An entry that is not in the list gives an index below 0, and then no event is fired.
        int index = mappings.indexOfMapping(entry);
        if (index >= 0)
            fireTableRowsUpdated(index, index);
    }

    public final void removeRow(SchemaEntry entry)
    {
        // The index is looked up before removal because the delete event needs it after the entry
        // is gone.
        final int index = mappings.indexOfMapping(entry);
        mappings.removeMappingAt(index);
        fireTableRowsDeleted(index, index);
    }


    /**
     * Replaces the base system id of every expanded source matching the old
     * one with the new one. Matching entries without a literal source are
     * removed instead.
     */
    public final void replaceBaseSystemId(String oldSystemId, String newSystemId)
    {
        // The size is read again on each pass because removals shrink the list during the loop.
        for (int i = 0; i < mappings.mappings.size(); i++)
        {
            SchemaEntry entry = mappings.getMappingAt(i);
            if (entry.expandedSource != null)
            {
                // A null stored base id matches only a null oldSystemId. A non-null stored id is
                // compared with equals, so it never matches a null oldSystemId.
                if (mappings.getMappingAt(i).expandedSource.getBaseSystemId() == null)
                {
                    if (oldSystemId == null)
                    {
                        if (mappings.getMappingAt(i).literalSource == null)
                        {
                            mappings.removeMappingAt(i);
                            // Stepping i back makes the loop revisit slot i, which now holds the
                            // next entry. For example, removing index 2 moves the old index 3 into
                            // slot 2, and i++ returns to 2.
                            --i;
                        }
                        else
                            mappings.getMappingAt(i).expandedSource.setBaseSystemId(newSystemId);
                    }
                }
                else
                {
                    if (mappings.getMappingAt(i).expandedSource.getBaseSystemId().equals(oldSystemId))
                    {
                        if (mappings.getMappingAt(i).literalSource == null)
                        {
                            mappings.removeMappingAt(i);
                            --i;
                        }
                        else
                            mappings.getMappingAt(i).expandedSource.setBaseSystemId(newSystemId);
                    }
                }
            }
        }
        // A single full refresh covers every rewrite and removal made in the loop.
        fireTableDataChanged();
    }

}
