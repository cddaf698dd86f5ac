package com.ralravel;

/**
 * Replaces the current selected text with the replacement passed.
 * 
 */
final class ReplaceSelectionTask implements Runnable {
    private final int start;
    private final int end;
    private final String text;
    private FindReplaceDialog owner;

    /**
     * Creates a new selection task
     * @param owner FindReplaceDialog
     * @param start the start of selection.
     * @param end the end of selection.
     * @param text the replacement.
     */
    ReplaceSelectionTask(
            final FindReplaceDialog owner, final int start,
            final int end, final String text) {
        this.owner = owner;
        this.start = start;
        this.end = end;
        this.text = text;
    }

    /**
     * Runs the edit task.
     */
    public final void run() {
      // start and end must form a valid range in the target's current text when this runs.
      owner.targetComponent.select(start, end);
      owner.targetComponent.replaceSelection(text);
      // Reselects the inserted text. For example, start 10, end 13 and text "abcde" give the
      // selection 10 to 15.
      owner.targetComponent.select(start, start + text.length());
    }
}
