/*
 * Cancel listener for a TextEditPopup: it sets the dialog content's action flag to false and then
 * disposes the dialog.
 */
package com.ralravel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public final class TextEditCancelListener implements ActionListener
{

   //~ Instance fields --------------------------------------------------------

   private TextEditPopup dialog;

   //~ Constructors -----------------------------------------------------------

   public TextEditCancelListener(TextEditPopup dialog)
   {
      this.dialog = dialog;
   }

   //~ Methods ----------------------------------------------------------------

   @Override
   public final void actionPerformed(ActionEvent event)
   {
      // Set before dispose, so the content already carries false by the time the dialog's window
      // is released.
      dialog.content.setAction(false);
      dialog.dispose();
   }
}
