/*
 * Runnable that replaces a text range of the find/replace target component and reselects the
 * inserted text, with undo manager calls around it when the target is a KeyAwareEditorPane with an
 * owner.
 */
package com.ralravel;

final class ReplaceSelectionRunnable implements Runnable
{
   private FindReplaceDialog editor;
   
   private final int selectionStart;

   private final int selectionEnd;

   private final String replacement;

   ReplaceSelectionRunnable(FindReplaceDialog editor,int selectionStart,int selectionEnd,String replacement)
   {
      this.editor = editor;
      this.selectionStart = selectionStart;
      this.selectionEnd = selectionEnd;
      this.replacement = replacement;
   }

   public final void run()
   {
      TextUndoManager mgr = null;
      if(editor.targetComponent instanceof KeyAwareEditorPane)
      {
         mgr = ((KeyAwareEditorPane) editor.targetComponent).getOwner();
         if(mgr != null)
         {
            // The open compound edit is ended before merging is turned on, so the replacement
            // starts after it.
            mgr.endCompoundEdit();
            mgr.setMerging(true);
         }
      }
      
      editor.targetComponent.select(selectionStart,selectionEnd);
      editor.targetComponent.replaceSelection(replacement);
      // The new selection spans the replacement, e.g. start 10 with replacement "abc" selects 10
      // to 13, whatever the old end was.
      editor.targetComponent.select(selectionStart,selectionStart+replacement.length());
      
      if(editor.targetComponent instanceof KeyAwareEditorPane)
      {
         mgr = ((KeyAwareEditorPane)editor.targetComponent).getOwner();
         if(mgr != null)
         {
            // Merging is switched off before endCompoundEdit, so the merged replacement closes as a
            // single edit.
            mgr.setMerging(false);
            mgr.endCompoundEdit();
         }
      }
   }
}
