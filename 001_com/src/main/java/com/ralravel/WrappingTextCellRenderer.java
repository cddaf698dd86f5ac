/*
 * Renders XmlProblem table cells as word-wrapped text and keeps row heights fitted to the tallest
 * wrapped cell. Each call lets an inner DefaultTableCellRenderer format the value, then copies its
 * colors, border, font and text onto this text area. It measures the wrapped height at the
 * column's width and stores it by table, row and column. getMaxRowHeight then reads the stored
 * heights of every column whose renderer is of this class and sets the row to their maximum.
 */
package com.ralravel;

import java.awt.Color;
import java.awt.Component;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

/**
 * Emulation of a wrapping TableCellRenderer using a JTextArea and a DefaultTableCellRenderer put together. Allows tooltips too.
 */
public final class WrappingTextCellRenderer
    extends JTextArea
    implements TableCellRenderer {

    /**
     * the DefaultTableCellRenderer associated
     */
    private final DefaultTableCellRenderer defaultRenderer = new DefaultTableCellRenderer();
    
    /**
     * the rowHeights map
     */
    private final Map rowHeights = new HashMap();

    /**
     * construction by basics
     */
    public WrappingTextCellRenderer() {
        super();
        setLineWrap(true);
        setWrapStyleWord(true);
  
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public final Component getTableCellRendererComponent(final JTable table,
                                                   final Object value,
                                                   final boolean isSelected,
                                                   final boolean hasFocus,
                                                   final int row,
                                                   final int column) {
        
        XmlProblem problem = null;
        String txt = null;
        // The single text area serves every cell, so the tooltip is cleared first and set again
        // only for column 3.
        setToolTipText(null);
        // Columns 1 to 3 take the message, the node label and the origin; any other column, or a
        // value that is not an XmlProblem, leaves txt null.
        if (value instanceof XmlProblem) {
            problem = (XmlProblem) value;
            if (column == 1) {
                txt = problem.message; 
            }
            if (column == 2) {
                txt = problem.getNodeLabel(); 
            }
            if (column == 3) {
                if (!problem.isInSource()) {
                    txt = problem.systemId;
                } else {
                    txt = "current source";
                }
                setToolTipText(problem.systemId);
            }
        }

        // Formatting through the default renderer gives the table's usual selection and focus
        // colors, border and font.
        this.defaultRenderer.getTableCellRendererComponent(table, txt, isSelected, hasFocus, row, column);
        setForeground(this.defaultRenderer.getForeground());
        setBackground(this.defaultRenderer.getBackground());
        // Problems outside the current source get a light gray background, except in selected
        // rows.
        if (problem != null && !problem.isInSource()) {
            if (!isSelected) {
                setBackground(Color.LIGHT_GRAY);
            }    
        }
        setBorder(this.defaultRenderer.getBorder());
        setFont(this.defaultRenderer.getFont());
        setText(this.defaultRenderer.getText());
        
        // A huge height leaves only the column width to constrain wrapping, so the preferred
        // height counts every wrapped line.
        setSize(table.getColumnModel().getColumn(column).getWidth(), 100000);
        final int preferredHeight = (int) getPreferredSize().getHeight();

        final int c    = column;
        final int r    = row;
        final JTable   t  = table;

        // Heights are kept in nested maps, from table to row to column to pixels, so one renderer
        // can serve several tables.
        Map rows;
        if ((rows = (Map) this.rowHeights.get(t)) == null) {
            this.rowHeights.put(t, rows = new HashMap());
        }
        Map columns;
        if ((columns = (Map) rows.get(new Integer(r))) == null) {
            rows.put(new Integer(r), columns = new HashMap());
        }
        columns.put(new Integer(c), new Integer(preferredHeight));

        int max;
        // The row is set to the exact maximum, so it can also shrink; with column 1 at 32 and
        // column 3 at 48, the row becomes 48. It is set only when it differs from the current
        // height.
        if ((max = getMaxRowHeight(table, row)) != table.getRowHeight(row)) {
            table.setRowHeight(row, max);
        }
        return this;
    }

    /**
     * @param table  the table
     * @param row  the table row
     * @return     the row height
     */
    private static int getMaxRowHeight(final JTable table, final int row) {

        final Enumeration columns = table.getColumnModel().getColumns();
        int max = 0;

        while (columns.hasMoreElements()) {

            final TableColumn tc = (TableColumn) columns.nextElement();
            // getCellRenderer returns only a renderer set on the column itself, so a column that
            // relies on the table's default renderer is not counted.
            final TableCellRenderer cr = tc.getCellRenderer();

            if (cr instanceof WrappingTextCellRenderer) {

                final WrappingTextCellRenderer crr  = (WrappingTextCellRenderer) cr;
                final Map rows = (Map) crr.rowHeights.get(table);
                int max2;
                // A renderer that has not yet drawn this table or this row contributes 0.
                if (rows == null) {
                    max2 = 0;

                } else {
                    final Map columns2 = (Map) rows.get(new Integer(row));
                    if (columns2 != null) {
                        max2 = 0;
                        for (final Iterator col = columns2.entrySet().iterator(); col.hasNext();) {
                            final Map.Entry mapEntry = (Map.Entry) col.next();
                            final int colHeight = ((Integer) mapEntry.getValue()).intValue();
                            max2 = Math.max(max2, colHeight);
                        }
                    } else {
                        max2 = 0;
                    }
                }
                max = Math.max(max, max2);
            }
        }
        return max;
    }
}
