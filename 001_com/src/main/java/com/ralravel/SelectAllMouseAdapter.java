/*
 * Selects the whole text of the panel's path field on any mouse click, so typing then replaces it.
 */
package com.ralravel;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class SelectAllMouseAdapter extends MouseAdapter{
  private XmlNodePanel tree;
  SelectAllMouseAdapter(XmlNodePanel tree){
    super();
    this.tree = tree;
  }
  public final void mouseClicked(MouseEvent e){
    tree.pathField.selectAll();
  }
}
