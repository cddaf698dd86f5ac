/*
 * Selection listener for a MappingTablePanel's table: on each selection change it checks for a
 * selected row and, when there is one, reads the table's model.
 */
package com.ralravel;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

final class SelectedRowListener implements ListSelectionListener
{

   //~ Instance fields --------------------------------------------------------

   private MappingTablePanel owner;

   //~ Constructors -----------------------------------------------------------

   SelectedRowListener(MappingTablePanel owner)
   {
      this.owner = owner;
   }

   //~ Methods ----------------------------------------------------------------

   @Override
   public final void valueChanged(ListSelectionEvent e)
   {

      // getSelectedRow returns -1 when nothing is selected, so a cleared selection skips the
      // block.
      if (owner.table.getSelectedRow() >= 0)
      {
         owner.table.getModel();
      }
   }
}
