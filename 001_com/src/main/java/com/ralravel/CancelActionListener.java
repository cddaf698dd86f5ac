/*
 * Cancels one of two popup kinds: it marks the popup's data as not accepted through
 * setAction(false) and then closes the popup.
 */
package com.ralravel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Sets the action of the dialog data to false and disposes the dialog
 */
public final class CancelActionListener implements ActionListener
{
   private TextInputPopup dialog;
   
   public CancelActionListener(TextInputPopup dialog)
   {
      this.dialog = dialog;
   }

   private EncodingPopup popup;

   CancelActionListener(EncodingPopup popup)
   {
      this.popup = popup;
   }
   
   public final void actionPerformed(ActionEvent e)
   {
      // Each constructor sets only its own field, so a non-null popup means the EncodingPopup form
      // was used.
      if (popup != null)
      {
         popup.settings.setAction(false);
         popup.dispose();
         return;
      }
      dialog.data.setAction(false);
      dialog.dispose();
   }
}
