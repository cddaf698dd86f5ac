package com.ralravel;

/**
 * Replaces the text between the start and end position of the {@link JTextComponent} with the replacement string
 * and selects the inserted text.
 * 
 */
final class TextReplaceTask implements Runnable {

    private FindReplaceDialog editor;
    private final int start, end;
    private final String text;

    TextReplaceTask(FindReplaceDialog dialog, final int startPos, final int endPos, final String t) {
        this.editor = dialog;
        this.start = startPos;
        this.end = endPos;
        this.text = t;

    }

    /**
     * {@inheritDoc}
     */
    public final void run() {
        // Replaces start..end, then selects exactly the inserted text. For example, start 5, end 8
        // and "abcd" leave 5..9 selected.
        this.editor.targetComponent.select(start, end);
        this.editor.targetComponent.replaceSelection(text);
        // The end is start plus the new text length, not the old end, because the replacement can
        // differ in length.
        this.editor.targetComponent.select(start, start + text.length());
    }
}
