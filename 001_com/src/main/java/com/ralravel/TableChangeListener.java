/*
 * On each table model change, passes the owner action's isEnabled result back into setEnabled, so
 * its enabled state is reapplied after edits, inserts or deletes.
 */
package com.ralravel;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

/**
 * Dialog callback to respond to table model changes
 */
 
final class TableChangeListener implements TableModelListener 
{
  private EditMappingAction owner;

  TableChangeListener( final EditMappingAction owner)
  {
    super();
    this.owner = owner;
  }

  public final void tableChanged( TableModelEvent ev)
  {
    this.owner.setEnabled( this.owner.isEnabled());
  }
}
