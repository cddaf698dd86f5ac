package com.ralravel;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/** Updates the action's enabled state when the list selection changes */
final class SelectionChangeListener implements ListSelectionListener{

    private RemoveMappingAction list;

    SelectionChangeListener(RemoveMappingAction action){
        this.list = action;
    }

    @Override
    public final void valueChanged(ListSelectionEvent e) {
        // Passes the action's own current isEnabled value back to setEnabled.
        list.setEnabled(list.isEnabled());
    }

}
