/*
 * Cancel handler for a PluginTableDialog: it sets the dialog's pluginInfo action flag to false,
 * then disposes the dialog.
 */
package com.ralravel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Action for the cancel button of dialogs.
 * */
final class PluginTableCancelListener implements ActionListener
{
    private PluginTableDialog dialog;

    PluginTableCancelListener( final PluginTableDialog dialog )
    {
        this.dialog = dialog;
    }

    public final void actionPerformed( final ActionEvent event )
    {
        // The flag is set before dispose, so it already reads false by the time the dialog closes.
        this.dialog.pluginInfo.setAction( false );
        this.dialog.dispose();
    }
}
