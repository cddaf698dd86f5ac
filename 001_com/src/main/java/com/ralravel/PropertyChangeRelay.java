/*
 * Forwards every property change, whatever its property, to the owning ReloadAction2 by calling
 * updateEnabled.
 */
package com.ralravel;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

final class PropertyChangeRelay implements PropertyChangeListener {

    private ReloadAction2 owner;

    PropertyChangeRelay(ReloadAction2 owner) {
        this.owner = owner;
    }

    public final void propertyChange(final PropertyChangeEvent evt) {

        owner.updateEnabled();

    }
}
