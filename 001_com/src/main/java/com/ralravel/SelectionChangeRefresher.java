package com.ralravel;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * listens to list selection changes
 * and refreshes the enabled state of the action whenever
 * these changes take place 
 */
final class SelectionChangeRefresher implements ListSelectionListener
{
  private SchemaTreeAction component;
  
  SelectionChangeRefresher(SchemaTreeAction component)
  {
    this.component = component;
  }

  @Override
  public final void valueChanged(ListSelectionEvent e)
  {
    // Feeds isEnabled() back into setEnabled on every selection change, so the stored enabled
    // state follows the current selection.
    component.setEnabled(component.isEnabled());
  }
}
