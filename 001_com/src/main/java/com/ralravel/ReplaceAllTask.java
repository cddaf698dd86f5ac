package com.ralravel;

/**
 * Replaces a specified text with a replacement text by using a progress bar.
 * 
 */
final class ReplaceAllTask extends BackgroundTask {
    private FindReplaceDialog owner;

    /**
     * Creates the task.
     *
     * @param owner FindReplaceDialog
     */
    ReplaceAllTask(final FindReplaceDialog owner) {
        super();
        this.owner = owner;
    }

    /**
     * Computes the value.
     *
     * @return null
     */
    public final Object compute() {
        TextUndoManager undoManager = null;
        // Closes the pending edit and turns merging on before replacing. onFinished reverses this
        // in the opposite order.
        if (owner.targetComponent instanceof KeyAwareEditorPane) {
          undoManager = ((KeyAwareEditorPane) owner.targetComponent).getOwner();
          if (undoManager != null) {
            undoManager.endCompoundEdit();
            undoManager.setMerging(true);
          }
        }
        // The result is always null; the work happens on owner.
        FindReplaceDialog.replaceAll(owner);
        return null;
    }

    /**
     * Performs an operation when this task is finished (for instance removing
     * a progress dialog).
     */
    public final void onFinished() {
        // done is set before dispose.
        owner.progressDialog.done = true;
        owner.progressDialog.dispose();
        // Clears the buffered document text so it is not kept after the task.
        owner.documentText.setLength(0);
        TextUndoManager undoManager = null;
        if (owner.targetComponent instanceof KeyAwareEditorPane) {
          undoManager = ((KeyAwareEditorPane) owner.targetComponent).getOwner();
          if (undoManager != null) {
            // Merging is switched off before endEdit, so the merged edit is closed last.
            undoManager.setMerging(false);
            undoManager.endCompoundEdit();
          }
        }
    }
}
