/*
 * Reacts only to "selected" property changes that come from a ValidateAction. It sets the button's
 * selection to whether the panel's source is auto-validating and ignores all other events.
 */
package com.ralravel;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.AbstractButton;

/**
 * Keeps the button's selection in line with the auto validation state
 */
final class SelectionSyncListener implements PropertyChangeListener {
    private AbstractButton button;
    private SchemaSourcePanel owner;
    
    public SelectionSyncListener(SchemaSourcePanel panel, AbstractButton button) {
        owner = panel;
        this.button = button;
    }
    
    @Override
	public final void propertyChange(PropertyChangeEvent event) {
        String propName = event.getPropertyName();
        if (propName.equals("selected")) {
        	event.getNewValue();
        	if (!(event.getSource() instanceof ValidateAction)) {
        		return;
        	}
            // The button mirrors the source's state, not the event's new value.
            if (owner.source.isAutoValidating()) {
                button.setSelected(true);
            }
            else {
                button.setSelected(false);
            }
        }
    }
}
