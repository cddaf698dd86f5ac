/*
 * Mouse listener that answers any click with an information dialog, parented to the application
 * frame. The dialog explains that the text cannot be edited in place and points to the option that
 * shows text nodes. The cell editor passed to the constructor is not kept.
 */
package com.ralravel;

import com.dd.gui.components.Frame;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JOptionPane;

final class NotAdjacentTextClickListener extends MouseAdapter {
  NotAdjacentTextClickListener(DomCellEditor cellEditor) {
  }

  public final void mouseClicked(MouseEvent e) {

    JOptionPane.showMessageDialog(Frame.getInstance(),
                                  "Text value can not be edited here, because the text is between other nodes or " +
                                  "there are multiple texnodes that are not adjacent.\n" +
                                  "Check the Show textnodes options and edit the specific textnodes.",
                                  "Text not adjacent", JOptionPane.INFORMATION_MESSAGE);
  }
}
