/*
 * Draws the validity column of the attribute table. It looks up the attribute at the row's index
 * in the attribute map of the node held by the table's AttributeTableModel. It returns the
 * error-icon label only when that attribute carries schema validation info marked invalid, and
 * returns null in every other case.
 */
package com.ralravel;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

import org.apache.xerces.xs.AttributePSVI;
import org.apache.xerces.xs.ItemPSVI;
import org.w3c.dom.Node;

public final class AttributeValidityRenderer extends DefaultTableCellRenderer {
    public AttributeValidityRenderer() {
        super();
        // The icon is set once here, so each component this renderer returns carries it.
        this.setIcon(FileIcons.tableErrorIcon);
    }
    
    @Override
    public final Component getTableCellRendererComponent(JTable table, Object value, 
                                                   boolean selected, boolean focus, 
                                                   int row, int column) {
        Component c = super.getTableCellRendererComponent(table, value, selected, focus, row, column);
        AttributePSVI psvi = null;
        AttributeTableModel tableModel = (AttributeTableModel)table.getModel();
        Node attr = tableModel.node.getAttributes().item(row);
        if (attr instanceof AttributePSVI) {
            psvi = (AttributePSVI)attr;
            if (psvi.getValidity() == ItemPSVI.VALIDITY_INVALID) {
                // show the icon only for invalid attributes
                return c;
            }
        }
        return null;
    }

}
