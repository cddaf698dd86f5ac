/*
 * Swing action labelled "Copy" that copies the selected text of one text component, and reports
 * itself enabled only while that component is enabled and has a selection.
 */
package com.ralravel;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.text.JTextComponent;

final class CopySelectedTextAction extends AbstractAction
{

   //~ Instance fields --------------------------------------------------------

   private JTextComponent textComponent;

   //~ Constructors -----------------------------------------------------------

   public CopySelectedTextAction(TextPopupEventQueue queue, JTextComponent c)
   {
      super("Copy");
      textComponent = c;
   }

   //~ Methods ----------------------------------------------------------------

   @Override
   public final void actionPerformed(ActionEvent e)
   {
      // JTextComponent.copy puts the current selection on the system clipboard.
      textComponent.copy();
   }

   @Override
   public final boolean isEnabled()
   {

      // Computed on every call rather than stored, so menus that query it see the live state;
      // getSelectedText returns null when nothing is selected.
      if (textComponent.isEnabled() && (textComponent.getSelectedText() != null))
      {
         return true;
      }
      else
      {
         return false;
      }
   }
}
