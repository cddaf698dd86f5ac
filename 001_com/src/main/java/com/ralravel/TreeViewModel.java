/*
 * Presents the rows currently visible in a JTree as table rows, with column names, classes and
 * cell values taken from a TreeTableModel. Row count and node lookup go through the tree's visible
 * rows. The constructor registers listeners on both the tree and the node model, and refresh
 * queues a TableDataChangedTask for later.
 */
package com.ralravel;

import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;
import javax.swing.tree.TreePath;

public final class TreeViewModel extends AbstractTableModel {
   private JTree tree;
   public TreeTableModel nodeModel;
   
   public TreeViewModel(final TreeTableModel nodeModel, JTree tree) {
      this.tree = tree;
      this.nodeModel = nodeModel;

      tree.addTreeExpansionListener(new TableRefreshListener(this));
      nodeModel.addTreeModelListener (
         new TreeSyncListener(this, nodeModel, tree)
      );
   
   }

   @Override
   public final int getColumnCount() {
      return nodeModel.getColumnCount();
   }

   @Override
   public final String getColumnName(int i) {
      return nodeModel.getColumnName(i);
   }
   
   @Override
   public final Class getColumnClass(int columnIndex) {
      return nodeModel.getColumnClass(columnIndex);
   }
   
   @Override
   public final int getRowCount() {
      return tree.getRowCount();
   }
   
   /**
    * Row numbers count only visible rows, so the same index names another node after an expand or
    * collapse; JTree gives no path for a row outside 0 to getRowCount() minus 1.
    */
   private Object getNodeAtRow(int rowIndex) {
      TreePath path = tree.getPathForRow(rowIndex);
      return path.getLastPathComponent();
   }
   
   @Override
   public final Object getValueAt(int rowIndex, int columnIndex) {
      Object node = getNodeAtRow(rowIndex);
      return nodeModel.getColumnValue(node, columnIndex);
   }
   
   @Override
   public final boolean isCellEditable(int rowIndex, int columnIndex) {
      getNodeAtRow(rowIndex);
      return nodeModel.isColumnEditable(columnIndex);
   }
          
   @Override
   public final void setValueAt(Object value, int rowIndex, int columnIndex) {
      Object node = getNodeAtRow(rowIndex);
   }
   
   /**
    * invokeLater runs the task afterwards on the Swing event thread, so refresh can be called from
    * any thread.
    */
   protected final void refresh() {
      SwingUtilities.invokeLater(new TableDataChangedTask(this));
   }
}
