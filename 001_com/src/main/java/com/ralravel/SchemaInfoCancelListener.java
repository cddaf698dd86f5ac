/*
 * Handles Cancel in the schema dialog: it passes false to the schema's setAction and disposes the
 * dialog, leaving the schema's content and systemId unset by this listener.
 */
package com.ralravel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Callback for cancel action in resolve dialog
 */

final class SchemaInfoCancelListener implements ActionListener
{
  private SchemaInfoDialog dialog;

  SchemaInfoCancelListener(
    final SchemaInfoDialog dialog)
  {
    super();
    this.dialog = dialog;
  }

  public final void actionPerformed( ActionEvent e)
  {
    this.dialog.schema.setAction( false);
    this.dialog.dispose();
  }
}
