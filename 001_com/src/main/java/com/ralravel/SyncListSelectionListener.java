/*
 * Forwards every list selection event, including ones still adjusting, to the owning
 * SyncSelectionModel's syncSelectionFromList without inspecting the event.
 */
package com.ralravel;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

final class SyncListSelectionListener implements ListSelectionListener {
    private SyncSelectionModel owner;

    SyncListSelectionListener(SyncSelectionModel syncSelectionModel) {
        owner = syncSelectionModel;
    }

    @Override
    final public void valueChanged(ListSelectionEvent e) {
        owner.syncSelectionFromList();
    }
}
