/*
 * Single-selection model for a tabbed pane that lets registered TabLeaveVeto listeners block a
 * change of the selected index.
 */
package com.ralravel;

import javax.swing.DefaultSingleSelectionModel;
import javax.swing.event.EventListenerList;

public final class SelectionModel extends DefaultSingleSelectionModel {

  private EventListenerList listeners = new EventListenerList();

  public SelectionModel(TabbedEditorPane tabbedPanel) {
    super();
  }

  // every registered listener may veto leaving the current selection
  @Override
  public void setSelectedIndex(int newIndex) {

    int prevIndex = getSelectedIndex();
    boolean goodSelection = true;

    Object[] listeners = this.listeners.getListenerList();

    // getListenerList holds class/listener pairs, walked from the end so the listener added last
    // is asked first. Every listener is asked even after a veto, and the first false sticks. With
    // two listeners where one returns false, the index stays at prevIndex.
    for (int i = listeners.length - 2; i >= 0; i -= 2) {
        if (listeners[i] == TabLeaveVeto.class) {
            // Listeners receive the index being left, not the new one; it is -1 when nothing was
            // selected.
            boolean result = ((TabLeaveVeto) listeners[i + 1]).canLeave(prevIndex);
            if (goodSelection) {
                goodSelection = result;
            }
        }
    }

    if (goodSelection) {
      super.setSelectedIndex(newIndex);
    }
  }

  public void addSelectionListener(TabLeaveVeto listener){
    listeners.add(TabLeaveVeto.class, listener);
  }
}
