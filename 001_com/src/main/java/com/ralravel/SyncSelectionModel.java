/*
 * Keeps a tree selection in step with the row selection held in the inherited list selection
 * model, for a TreeTable owner. The constructor adds a listener to that list model. The shared
 * updating flag makes resetRowSelection and syncSelectionFromList each do nothing while either is
 * already running.
 */
package com.ralravel;

import javax.swing.ListSelectionModel;
import javax.swing.tree.DefaultTreeSelectionModel;
import javax.swing.tree.TreePath;

final class SyncSelectionModel extends DefaultTreeSelectionModel
{
  /**
   * True while either guarded method runs; calls made during that time return without acting.
   */
  private boolean              updating;
  private TreeTable            owner;
  
  public SyncSelectionModel(TreeTable owner)
  {
    super();
    this.owner = owner;
    ListSelectionModel listSelectionModel = getListSelectionModel();
    listSelectionModel.addListSelectionListener(new SyncListSelectionListener(this));
  }

  final ListSelectionModel getListSelectionModel()
  {
    // Exposes the protected list model inherited from DefaultTreeSelectionModel.
    return listSelectionModel;
  }

  @Override
  public final void resetRowSelection()
  {
    if (!updating) {
      updating = true;
      try {
        super.resetRowSelection();
      } finally {
        updating = false;
      }
    }
  }

  /**
   * syncSelectionFromList - synchronises selections with a list
   */
  protected final void syncSelectionFromList()
  {
    if (!updating) {
      updating = true;
      try {
        // Bounds of the selected rows; -1 means no row is selected.
        int firstTableRow = listSelectionModel.getMinSelectionIndex();
        int lastTableRow = listSelectionModel.getMaxSelectionIndex();
        clearSelection();
        // are there any selected rows in the table?
        if (firstTableRow != -1 && lastTableRow != -1) {
          // yes, so convert the table selection to a tree selection
          for (int rowTable=firstTableRow; rowTable <= lastTableRow;  rowTable++) {
            // Rows between the bounds may be unselected: rows 2 and 4 give bounds 2..4 with row 3
            // skipped. Each row index is used directly as a tree row, and rows with no tree path
            // are ignored.
            if (listSelectionModel.isSelectedIndex(rowTable)) {
              TreePath path = owner.tree.getPathForRow(rowTable);
              if (path != null) {
                addSelectionPath(path);
              }
            }
          }
        }
      } finally {
        updating = false;
      }
    }
  }
}
