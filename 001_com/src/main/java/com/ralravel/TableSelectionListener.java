/*
 * Enables the frame's more-info button after a mouse click on the table when at least one row is
 * selected, and disables it otherwise.
 */
package com.ralravel;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Listener for table selection.
 */
final class TableSelectionListener
    extends MouseAdapter {

    /**
     * The parent frame.
     */
    private PlugInInfoFrame panel;

    /**
     * @param p the parent frame
     */
    TableSelectionListener(final PlugInInfoFrame p) {
        super();
        this.panel = p;
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public final void mouseClicked(final MouseEvent e) {
        if (this.panel.table.getSelectedRowCount() > 0) {
            this.panel.moreInfoButton.setEnabled(true);
        } else {
            this.panel.moreInfoButton.setEnabled(false);
        }
    }
    
}
