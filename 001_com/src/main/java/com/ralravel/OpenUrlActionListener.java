/*
 * Action listener that asks the browser component, reached through the mouse listener's owner, to
 * navigate to the URL of the currently hovered link, and records that URL in its history.
 */
package com.ralravel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class OpenUrlActionListener implements ActionListener {
  OpenUrlActionListener(BrowserChoiceMouseListener owner) {
    this.owner = owner;
  }

  public final void actionPerformed(ActionEvent e) {

    // if the action succeeded add it to history
    if (owner.owner.navigate(owner.owner.hoveredLink.getURL())) {
      owner.owner.history.addUrl(owner.owner.hoveredLink.getURL());
    }
  }

  private BrowserChoiceMouseListener owner;
}
