/*
 * Watches property changes on a component and sets the `saving` flag of an `OverwriteFileChooser`.
 * The flag becomes true once an "ancestor" change removes the component (new value null) and false
 * for any other event.
 */
package com.ralravel;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

public final class AncestorVisibilityListener implements PropertyChangeListener {
    private OverwriteFileChooser tracker;

    public AncestorVisibilityListener(OverwriteFileChooser tracker) {
        this.tracker = tracker;
    }

    @Override
    public final void propertyChange(PropertyChangeEvent event) {
        if (event.getPropertyName().equals("ancestor") && event.getNewValue() == null) {
            tracker.saving = true;
            
        } else {
            tracker.saving = false;           
        }
    }
}
