/*
 * Runnable that gives the panel's editor keyboard focus and moves its caret to the start, doing
 * nothing when the editor already has focus.
 */
package com.ralravel;

final class EditorFocusTask implements Runnable
{
    private TextEditorPanel editor;
    
    EditorFocusTask (TextEditorPanel editor)
    {
        this.editor=editor;
    }
    
    public final void run()
    {
        if (!editor.editor.hasFocus())
        {
            System.out.println ("editor requests focus");
            editor.editor.requestFocusInWindow();
            editor.editor.requestFocus();
            editor.editor.setCaretPosition (0);
        }
    }
}
