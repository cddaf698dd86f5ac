package com.ralravel;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

/**
 * listens to table model changes
 * and refreshes the enabled state of the action whenever
 * these changes take place 
 */
final class TableChangeRefresher implements TableModelListener
{
  private SchemaTreeAction component;
  
  TableChangeRefresher(SchemaTreeAction component)
  {
    this.component = component;
  }

  @Override
  public final void tableChanged(TableModelEvent tme)
  {
    // Feeds isEnabled() back into setEnabled on every model change, so the enabled state is
    // recomputed and stored.
    component.setEnabled(component.isEnabled());
  }
}
