/*
 * Focus listener that, each time the component it is attached to loses focus, makes the owner
 * dialog's findNextButton the root pane's default button again, so Enter activates it.
 */
package com.ralravel;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

final class DefaultButtonRestoreOnFocusLost extends FocusAdapter
{

   //~ Instance fields --------------------------------------------------------

   private FindReplaceDialog4 owner;

   //~ Constructors -----------------------------------------------------------

   DefaultButtonRestoreOnFocusLost(FindReplaceDialog4 owner)
   {
      super();
      this.owner = owner;
   }

   //~ Methods ----------------------------------------------------------------

   @Override
   public final void focusLost(FocusEvent event)
   {
      // Owner's root pane and findNextButton are read at event time, so both must exist before any
      // focus loss.
      owner.getRootPane()
           .setDefaultButton(owner.findNextButton);
   }
}
