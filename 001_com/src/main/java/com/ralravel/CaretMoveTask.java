package com.ralravel;

import javax.swing.event.DocumentEvent;

/**
 * Moves the caret to the end of the changed region of a document event and
 * requests focus for the text component.
 */
final class CaretMoveTask implements Runnable
{

    private TextUndoManager editor;
    private final DocumentEvent event;

    CaretMoveTask(TextUndoManager theEditor, DocumentEvent theEvent)
    {
        editor = theEditor;
        event = theEvent;
    }

    public final void run()
    {
        // Clamped to the current document length in case the text shrank after the event. For
        // example, offset 10, length 5 and document length 12 give 12.
        int location = Math.min(event.getOffset() + event.getLength(), editor.textComponent.getDocument().getLength());
        editor.textComponent.setCaretPosition(location);
        editor.textComponent.requestFocus();
    }
}
