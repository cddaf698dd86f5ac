/*
 * Mouse listener that, on every click, shows an information dialog over the window returned by
 * Frame.getInstance, explaining why the text value cannot be edited in place and pointing to the
 * tree table or source view.
 */
package com.ralravel;

import com.dd.gui.components.Frame;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JOptionPane;

final class NodeEditorNotAdjacentTextClickListener extends MouseAdapter
{

   //~ Constructors -----------------------------------------------------------

   NodeEditorNotAdjacentTextClickListener(NodeEditor owner)
   {
   }

   //~ Methods ----------------------------------------------------------------

   @Override
   public final void mouseClicked(MouseEvent e)
   {
      // showMessageDialog is modal, so the click handler returns only after the user closes the
      // message.
      JOptionPane.showMessageDialog(
         Frame.getInstance(),
         "Text value can not be edited here, because the text is between other nodes " +
         "or there are multiple texnodes that are not adjacent.\n" +
         "Switch to the treetable with Show all textnodes option and edit the specific" +
         " textnodes or use the source view",
         "Text not adjacent", JOptionPane.INFORMATION_MESSAGE
      );
   }
}
