/*
 * Renders DOM nodes in a table, showing each node's string value as the cell text and, when that
 * text is not blank, as an HTML tooltip.
 */
package com.ralravel;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

import org.w3c.dom.Node;

public final class TooltipCellRenderer extends DefaultTableCellRenderer {
    public TooltipCellRenderer() {
        super();
    }

    @Override
	public final Component getTableCellRendererComponent(JTable table,
                                                   Object value, boolean isSelected, boolean hasFocus,
                                                   int row, int col) {
        Node c = (Node)value;
        StringBuffer buffer = new StringBuffer();
        buffer.append(DocumentSerializer.getStringValue(c));
        // A blank or whitespace-only value clears the tooltip, so no empty bubble appears.
        if (buffer.toString().trim().length() > 0) {
            // The text is escaped so markup characters show literally, and the fixed 250px width
            // makes long values wrap.
            setToolTipText("<html><body style=\"width:250px\"><p>"+escapeHtml(buffer.toString())+"</p></body></html>");
        }
        else {
            setToolTipText(null);
        }
        return super.getTableCellRendererComponent(table, buffer.toString(),
                isSelected, hasFocus, row, col);
    }

    private static String escapeHtml(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
