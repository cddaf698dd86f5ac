/*
 * Runnable that sets the find/replace target component's selection to a stored range when run.
 */
package com.ralravel;

final class SelectionRunnable implements Runnable
{
   private FindReplaceDialog editor;
   
   private final int selectionStart;

   private final int selectionEnd;
   
   SelectionRunnable(FindReplaceDialog editor,int selectionStart,int selectionEnd)
   {
      this.editor = editor;
      this.selectionStart = selectionStart;
      this.selectionEnd = selectionEnd;
   }
   
   public final void run()
   {
    // No range check is done here; the stored offsets go to the target component as given.
    editor.targetComponent.setSelectionStart(selectionStart);
    editor.targetComponent.setSelectionEnd(selectionEnd);
   }
}
