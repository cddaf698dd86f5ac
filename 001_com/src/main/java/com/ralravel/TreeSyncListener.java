/*
 * Keeps a tree-table view in step with its tree model. A change to a single node queues an update
 * of only that node's row. Insertions, removals, structure changes and changes to several nodes
 * make the owning view refresh completely.
 */
package com.ralravel;

import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreePath;

import org.w3c.dom.Node;

final class TreeSyncListener implements TreeModelListener {

      /**
       * Must be a DomTreeModel2, since treeNodesChanged casts it.
       */
      private final TreeTableModel mapper;
      private final JTree tree;
      private TreeViewModel owner;

      TreeSyncListener(TreeViewModel documentViewPanel,
              TreeTableModel treeColumnModel, JTree tree) {

          this.owner = documentViewPanel;
          this.mapper = treeColumnModel;
          this.tree = tree;
      }

              @Override
              public final void treeNodesChanged(TreeModelEvent e) {

                  if (e.getChildren().length == 1) {
                      Node child = (Node) e.getChildren()[0];

                      // The array returned for the changed node is used as the full path from the
                      // root, and the node's visible row is found from that path.
                      Node[] path = ((DomTreeModel2) mapper).getChildNodes(child);
                      int index = tree.getRowForPath(new TreePath(path));

                      // Row -1 means the node is not shown, for instance under a collapsed parent,
                      // and then no update is queued.
                      if (index >= 0) {
                          // invokeLater defers the cell update until the current event has
                          // finished processing.
                          SwingUtilities.invokeLater(new CellUpdateTask(owner,
                                  index, 1));
                      }
                  } else {
                      owner.refresh();
                  }
              }

              @Override
              public final void treeNodesInserted(TreeModelEvent e) {
                  owner.refresh();
              }

              @Override
              public final void treeNodesRemoved(TreeModelEvent e) {
                  owner.refresh();
              }

              @Override
              public final void treeStructureChanged(TreeModelEvent e) {
                  owner.refresh();
              }
            }
