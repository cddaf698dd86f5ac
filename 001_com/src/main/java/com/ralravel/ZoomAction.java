/*
 * Swing action that resizes every column of a table to fit its content. For each column it takes
 * the largest preferred width among the header renderer and the cell renderers of all rows. It
 * then sets the column to that width plus the horizontal intercell spacing. A null table makes the
 * action do nothing.
 */
package com.ralravel;

import com.dd.resources.images.ImageResourceLoader;

import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.net.URL;
import java.util.Enumeration;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;

public final class ZoomAction extends AbstractAction {
    private JTable table=null;

    public ZoomAction(JTable table) {
        super("Fit Table Columns");

        URL url = ImageResourceLoader.class.getResource("table_fit_width.png");
        if(url!=null)
            this.putValue(Action.SMALL_ICON, new ImageIcon(url));
        this.putValue(Action.SHORT_DESCRIPTION, "Fit Table Columns");
        this.putValue(Action.MNEMONIC_KEY, new Integer(KeyEvent.VK_S));
        this.putValue(Action.ACCELERATOR_KEY,
                KeyStroke.getKeyStroke(43, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
        this.table=table;
    }

    public final void actionPerformed(ActionEvent e) {
        if(this.table != null) {
            JTableHeader header = this.table.getTableHeader();
            int rowCount = this.table.getRowCount();
            Enumeration columns = this.table.getColumnModel().getColumns();
            while(columns.hasMoreElements()) {
                TableColumn tableColumn=(TableColumn)columns.nextElement();
                // The view index is looked up by identifier, so it follows the current column
                // order even after the user reorders columns.
                int col=header.getColumnModel().getColumnIndex(tableColumn.getIdentifier());
                // The header renderer is called with row -1, which marks it as the header cell.
                // Its preferred width is the floor for the column.
                int width=(int)this.table.getTableHeader().getDefaultRenderer().getTableCellRendererComponent(
                        this.table,tableColumn.getIdentifier(),false,false,-1,col).getPreferredSize().getWidth();
                // Every row is rendered once per column, so the cost grows with rows times
                // columns.
                for(int row=0;row<rowCount;row++)
                    width=Math.max(width, (int)this.table.getCellRenderer(row,col).getTableCellRendererComponent(this.table,
                            this.table.getValueAt(row, col),false,false,row,col).getPreferredSize().getWidth() );
                // The column is registered as the header's resizing column, as during a user drag,
                // before its width is set.
                header.setResizingColumn(tableColumn);
                // Adds the cell gap to the content width. For example, content 80 plus spacing 1
                // gives 81.
                tableColumn.setWidth(width+table.getIntercellSpacing().width);
            }
        }
    }
}
