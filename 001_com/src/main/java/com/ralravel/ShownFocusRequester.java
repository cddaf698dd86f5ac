/*
 * Component listener that, each time the owner dialog is shown, asks for keyboard focus on its
 * find field so typing goes straight into it.
 */
package com.ralravel;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

final class ShownFocusRequester extends ComponentAdapter
{

   //~ Instance fields --------------------------------------------------------

   private FindReplaceDialog4 owner;

   //~ Constructors -----------------------------------------------------------

   ShownFocusRequester(FindReplaceDialog4 owner)
   {
      super();
      this.owner = owner;
   }

   //~ Methods ----------------------------------------------------------------

   @Override
   public final void componentShown(ComponentEvent event)
   {
      // requestFocusInWindow asks for focus inside the dialog without asking that the window
      // itself be activated.
      owner.findField.requestFocusInWindow();
   }
}
