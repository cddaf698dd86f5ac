package com.ralravel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class RefreshActionListener implements ActionListener {
  RefreshActionListener(BrowserChoiceMouseListener panel) {
    this.panel = panel;
  }

  /**
   * Opens the link that is currently hovered in the owner in an external browser.
   */
  public final void actionPerformed(ActionEvent e) {

    panel.owner.openInExternalBrowser(panel.owner.hoveredLink);
  }

  private BrowserChoiceMouseListener panel;
}
