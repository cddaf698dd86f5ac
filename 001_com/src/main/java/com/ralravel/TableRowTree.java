/*
 * A JTree used as the renderer for a TreeTable's tree column. The same tree, laid out at the
 * table's full height, is returned for every row and shifted up by row times row height when
 * painted, so each cell shows only its own row. Row 3 at height 18, for example, is shifted up 54
 * pixels. getTableCellRendererComponent stores the row that paint and getToolTipText then use.
 */
package com.ralravel;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.event.MouseEvent;

import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.table.TableCellRenderer;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreeModel;

public final class TableRowTree extends JTree implements TableCellRenderer {

    private TreeTable tableView;
    private int rowIndex;
    public JTable table;

    public TableRowTree(TreeTable tv, JTable t, TreeModel m) {
        super(m);
        this.tableView = tv;
        this.table = t;
        this.setLargeModel(true);
        this.setRowHeight(18);
    }

    public final String getToolTipText(MouseEvent me) {
        // The point arrives in cell coordinates; adding the offset used in paint maps it into tree
        // coordinates, and the event object itself is moved.
        me.translatePoint(0, this.rowIndex * this.getRowHeight());
        return super.getToolTipText(me);
    }

    public final void updateUI() {
        super.updateUI();
        TreeCellRenderer renderer = this.getCellRenderer();
        if (renderer instanceof DefaultTreeCellRenderer) {
            DefaultTreeCellRenderer r = (DefaultTreeCellRenderer) renderer;
            // Selected labels use the table's selection colours, matching the rest of the row.
            r.setTextSelectionColor(UIManager.getColor("Table.selectionForeground"));
            r.setBackgroundSelectionColor(UIManager.getColor("Table.selectionBackground"));
        }
    }

    public final void setRowHeight(int rowHeight) {
        if (rowHeight > 0) {
            super.setRowHeight(rowHeight);
            // tableView is only assigned after super(m) returns, so a call made during JTree
            // construction sees null; the height test avoids pushing an equal value back to the
            // table.
            if (this.tableView != null && this.tableView.getRowHeight() != rowHeight) {
                this.tableView.setRowHeight(this.getRowHeight());
            }
        }

    }

    public final void setBounds(int x, int y, int w, int h) {
        // Whatever y and h the table passes, the tree starts at 0 and spans the whole table
        // height.
        super.setBounds(x, 0, w, this.tableView.getHeight());
    }

    public final void paint(Graphics g) {
        g.translate(0, -this.rowIndex * this.getRowHeight());
        super.paint(g);
    }

    public final Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        if (isSelected) {
            this.setBackground(table.getSelectionBackground());
        } else {
            this.setBackground(table.getBackground());
        }

        this.rowIndex = row;
        return this;
    }
}
