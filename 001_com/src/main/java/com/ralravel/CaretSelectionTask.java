package com.ralravel;

import javax.swing.event.CaretEvent;

/**
 * Runs later with a captured caret event to adjust the editor's selection.
 */
final class CaretSelectionTask implements Runnable {
  private LineWrapCaretListener editor;
  private final CaretEvent caretEvent;

  CaretSelectionTask(final LineWrapCaretListener editor,
                      final CaretEvent e) {
    this.editor = editor;
    caretEvent = e;
  }

  @Override
  public final void run() {
    // Sets the selection end one before the event's mark. For example, mark 10 gives 9.
    editor.editor.editor.setSelectionEnd(
        caretEvent.getMark()-1);
  }

}
