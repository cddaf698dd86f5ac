package com.ralravel;

import javax.swing.JCheckBox;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;

final class TreeCheckBoxSyncListener implements TreeModelListener{
  private final JCheckBox cb;

  TreeCheckBoxSyncListener(XmlNodePanel tree, JCheckBox cb){
    super();
    this.cb = cb;
  }

  public final void treeNodesChanged(TreeModelEvent tme){}
  public final void treeNodesInserted(TreeModelEvent tme){}
  public final void treeNodesRemoved(TreeModelEvent tme){}

  /**
   * adjust the status of the checkbox if the tree structure is changed
   * @param evt TreeModelEvent
   */
  public final void treeStructureChanged(TreeModelEvent evt){
    // Other events and other model types leave the checkbox unchanged.
    if (evt.getSource() instanceof DomTreeModel2)
      cb.setSelected(((DomTreeModel2)evt.getSource()).isShowTextNodes());
  }
}
