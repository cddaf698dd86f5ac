/*
 * On each table selection change, passes the owner action's isEnabled result back into setEnabled,
 * so the owner's enabled state is reapplied whenever the selection moves.
 */
package com.ralravel;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Table edit callback to respond to table selection changes
 */
 
final class EditMappingSelectionListener implements ListSelectionListener
{
  private EditMappingAction owner;

  EditMappingSelectionListener( EditMappingAction owner)
  {
    super();
    this.owner = owner;
  }

  public final void valueChanged(ListSelectionEvent ev) 
  {
    this.owner.setEnabled( this.owner.isEnabled());
  }
}
