/*
 * Renders a two-column table whose cells each hold a NamespaceMap, so any other cell value fails
 * the cast. Column 0 shows the key at the row's position in the map's bindings, and any other
 * column shows the text of the value at that position. Both lookups walk the map's key set in
 * iteration order, so a row's key and value match as long as the map does not change between the
 * two calls.
 */
package com.ralravel;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Render the cell.
 * 
 */
public final class MapCellRenderer extends DefaultTableCellRenderer {

    /**
     * Constructor.
     * 
     * @param plugin ignored
     */
    public MapCellRenderer(final ValuePopup plugin) {
        super();

    }

    /**
     * {@inheritDoc}
     */
    public final Component getTableCellRendererComponent(final JTable table, final Object value,
        final boolean isSelected, final boolean hasFocus, final int row, final int column) {

        StringBuffer temp = new StringBuffer();
        NamespaceMap bindings = (NamespaceMap) value;
        if (column == 0) {
            temp.append(keyAt(bindings.bindings, row));
        } else {
            temp.append(valueAt(bindings.bindings, row));
        }

        // The one renderer paints every cell, so a tooltip left by an earlier cell is cleared
        // first.
        this.setToolTipText(null);
        java.awt.Component comp =
            super.getTableCellRendererComponent(table, temp.toString(), isSelected, hasFocus, row, column);

        return comp;
    }

    private static String keyAt(final Map h, final int i) {
        List keys = new ArrayList();
        String obj;

        for (Iterator iterator = h.keySet().iterator(); iterator.hasNext(); keys.add(obj)) {
            obj = (String) iterator.next();
            Object key = h.get(obj);
        }

        // A row at or past the map's size makes get throw IndexOutOfBoundsException.
        return (String) keys.get(i);
    }

    private static String valueAt(final Map h, final int i) {
        List keys = new ArrayList();

        for (Iterator iterator = h.keySet().iterator(); iterator.hasNext();) {
            String obj = (String) iterator.next();
            SchemaNodeUtils key = (SchemaNodeUtils) h.get(obj);
            keys.add(key.text);
        }

        return (String) keys.get(i);
    }

}
