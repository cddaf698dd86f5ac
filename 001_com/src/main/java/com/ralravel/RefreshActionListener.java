package com.ralravel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class RefreshActionListener implements ActionListener {
  RefreshActionListener(BrowserChoiceMouseListener panel) {
    this.panel = panel;
  }

  /**
   * Refreshes the page for the link that is currently hovered in the owner.
   */
  public final void actionPerformed(ActionEvent e) {

    panel.owner.refreshPageLater(panel.owner.hoveredLink);
  }

  private BrowserChoiceMouseListener panel;
}
