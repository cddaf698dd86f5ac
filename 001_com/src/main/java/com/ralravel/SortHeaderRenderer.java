/*
 * Decorates a table header renderer: the wrapped renderer draws the cell, and when it returns a
 * JLabel that label gets an icon from the model for its column, sized to the label's font.
 */
package com.ralravel;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * Wraps the header's own renderer and adds the sort arrow of the column.
 */
final class SortHeaderRenderer implements TableCellRenderer
{
    private SortingTableModel model;
    TableCellRenderer originalRenderer;

    SortHeaderRenderer(SortingTableModel model, TableCellRenderer originalRenderer)
    {
        this.model = model;
        this.originalRenderer = originalRenderer;
    }

    @Override
    public final Component getTableCellRendererComponent(JTable table, Object value,
            boolean isSelected, boolean hasFocus, int row, int column)
    {
        Component c = originalRenderer.getTableCellRendererComponent(table, value, isSelected,
                hasFocus, row, column);
        if (c instanceof JLabel)
        {
            JLabel label = (JLabel)c;
            label.setHorizontalTextPosition(JLabel.LEFT);
            // The view index may differ from the model index once columns are moved, so it is
            // converted before asking for the icon.
            int modelColumn = table.convertColumnIndexToModel(column);
            label.setIcon(model.createSortIcon(modelColumn, label.getFont().getSize()));
        }
        return c;
    }
}
