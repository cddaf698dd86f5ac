/*
 * Applies the checkbox state to the tree table's DomTreeModel2, calling updateView only when that
 * state differs from the model's current show-text-nodes setting.
 */
package com.ralravel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;

final class TreeCheckBoxActionListener implements ActionListener{
  private XmlNodePanel tree;
  private final JCheckBox cb;

  TreeCheckBoxActionListener(XmlNodePanel tree, JCheckBox cb){
    super();
    this.tree = tree;
    this.cb = cb;
  }

  /**
   * update the view of the treepanel
   */
  public final void actionPerformed(ActionEvent evt){
    // Throws ClassCastException if the table model or its nodeModel is of another type.
    TreeViewModel vm = (TreeViewModel)tree.treeTable.getModel();
    DomTreeModel2 dm = (DomTreeModel2)vm.nodeModel;
    // When the box already matches the model, updateView is not called at all.
    boolean nothingChanged = dm.isShowTextNodes()==cb.isSelected();
    /* no changes  to perform */
    if(nothingChanged) {
      return;
    }
    dm.updateView(tree.treeTable, cb.isSelected());
  }
}
