/*
 * Raises the find/replace dialog's cancelled flag when the bound action fires; nothing else is
 * changed.
 */
package com.ralravel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class EnableFlagListener implements ActionListener
{
   private FindReplaceDialog editor;
   
   EnableFlagListener(FindReplaceDialog dialog)
   {
      editor = dialog;
   }

   public final void actionPerformed(ActionEvent e)
   {
      editor.cancelled = true;
   }
}
