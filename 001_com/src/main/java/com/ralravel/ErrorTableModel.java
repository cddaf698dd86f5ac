package com.ralravel;

import java.util.ArrayList;

import javax.swing.table.AbstractTableModel;

import org.w3c.dom.Node;

/**
 * Table model of the Problems tab. Every column returns the XmlProblem of its row; the renderers
 * pick the part they show. While the filter is enabled the model lists the problems of the whole
 * source, otherwise the problems stored on a node.
 */
public final class ErrorTableModel extends AbstractTableModel
{

    private final String[] columnNames = {"Level", "Message", "Node", "Location"};

    private ArrayList errors = new ArrayList();

    private boolean filterEnabled = true;

    public final int getRowCount()
    {
        return errors.size();
    }

    public final int getColumnCount()
    {
        return columnNames.length;
    }

    public final String getColumnName(final int index)
    {
        return columnNames[index];
    }

    /**
     * The text columns are editable so their read-only editor lets the text be copied.
     */
    public final boolean isCellEditable(final int rowIndex, final int columnIndex)
    {
        return columnIndex > 0;
    }

    public final Object getValueAt(final int rowIndex, final int columnIndex)
    {
        return getErrorAt(rowIndex);
    }

    public final XmlProblem getErrorAt(final int rowIndex)
    {
        if (rowIndex >= 0 && rowIndex < errors.size())
            return (XmlProblem) errors.get(rowIndex);
        return null;
    }

    /**
     * Shows a copy of the given problem list; null shows an empty table.
     */
    public final void setErrors(final ArrayList problems)
    {
        if (problems == null)
            errors = new ArrayList();
        else
            errors = new ArrayList(problems);
        fireTableDataChanged();
    }

    /**
     * Shows the problems the validator placed on the node as "error" user data.
     */
    public final void loadFromNode(final Node node)
    {
        ArrayList problems = null;
        if (node != null)
            problems = (ArrayList) node.getUserData("error");
        setErrors(problems);
    }

    public final void setFilterEnabled(final boolean enabled)
    {
        filterEnabled = enabled;
    }

    public final boolean getFilterEnabled()
    {
        return filterEnabled;
    }
}
