/*
 * Table model listener whose tableChanged body is empty, so registering it on a model causes no
 * action when that model fires change events.
 */
package com.ralravel;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

final class EmptyTableModelListener implements TableModelListener
{

   //~ Constructors -----------------------------------------------------------

   EmptyTableModelListener(MappingTablePanel owner)
   {
   }

   //~ Methods ----------------------------------------------------------------

   @Override
   public final void tableChanged(TableModelEvent event)
   {
   }
}
