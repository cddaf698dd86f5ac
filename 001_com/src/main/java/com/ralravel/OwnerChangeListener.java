package com.ralravel;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Updates the owner's enabled state on property changes.
 */
final class OwnerChangeListener implements PropertyChangeListener {

    private SaveAction owner;

    /**
     * Constructor
     * 
     * @param owner The saveaction.
     */
    OwnerChangeListener(final SaveAction owner) {
        this.owner = owner;
    }

    /**
     * Update the enabled state.
     * 
     * @param evt The property.
     */
    public void propertyChange(final PropertyChangeEvent evt) {
        // Any property change triggers a re-evaluation. The event itself is not examined.
        owner.updateEnabledState();
    }
}
