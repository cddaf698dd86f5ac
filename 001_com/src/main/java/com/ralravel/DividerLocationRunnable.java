/*
 * Runnable that moves the panel's split divider to the position held in the static
 * ProjectPanel.selectedIndex.
 */
package com.ralravel;

final class DividerLocationRunnable implements Runnable{
  private ProjectPanel pane;
  DividerLocationRunnable(ProjectPanel pane){
    this.pane = pane;
  }

  public final void run(){
    pane.splitPane.setDividerLocation(ProjectPanel.selectedIndex);
  }
}
