package com.ralravel;

import javax.swing.SwingUtilities;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.Element;
import javax.swing.text.JTextComponent;

/**
 * caret listener handling long line wrapping and enabling the selection
 * actions
 * 
 */
final class LineWrapCaretListener2 implements CaretListener {
    /** the owning editor panel */
    final TextEditorPanel textEditorPanel2;

    /**
     * @param textEditorPanel3
     *            the owning editor panel
     */
    LineWrapCaretListener2(final TextEditorPanel textEditorPanel3) {
        this.textEditorPanel2 = textEditorPanel3;
    }

    /**
     * keeps the caret before the trailing line break when the line before the
     * last is longer than Settings.maxLongLineSize, then enables or disables
     * the selection actions
     */
    @Override
	public final void caretUpdate(final CaretEvent e) {
        try {
            if (this.textEditorPanel2.editor.getDocument() != null) {
                // length of the line before the last one
                final JTextComponent editor = this.textEditorPanel2.editor;
                int lengte = 0;
                final int elementCount = editor.getDocument()
                        .getDefaultRootElement().getElementCount();
                // With a single line there is no line before the last, so the length stays 0 and
                // no correction is made.
                if (elementCount > 1) {
                    final Element e2 = editor.getDocument()
                            .getDefaultRootElement()
                            .getElement(elementCount - 2);
                    // The element's end offset includes its line break, so a 10-character line at
                    // offsets 10 to 21 gives 11.
                    lengte = e2.getEndOffset() - e2.getStartOffset();
                }

                // The correction applies only when the dot or the mark sits at or past the end of
                // the document.
                if (lengte > Settings.maxLongLineSize
                        && (e.getMark() >= this.textEditorPanel2.editor
                                .getDocument().getLength() || e.getDot() >= this.textEditorPanel2.editor
                                .getDocument().getLength())) {
                    // The document holds at least two lines here, so length - 1 is a valid offset
                    // for its last character.
                    final String charAt = this.textEditorPanel2.editor
                            .getDocument().getText(
                                    this.textEditorPanel2.editor.getDocument()
                                            .getLength() - 1, 1);
                    // the caret reached the trailing line break
                    if (charAt.charAt(0) == '\n') {
                        // Selection corrections are deferred to the event queue. A plain caret is
                        // moved at once to length - 1, which no longer meets the end-of-document
                        // test, so the new caretUpdate does not repeat the correction.
                        if (e.getMark() > e.getDot()) {
                            // the mark is after the dot
                            SwingUtilities.invokeLater(
                                    new MarkSelectionEndTask(this, e));
                        } else {
                            if (e.getMark() < e.getDot()) {
                                // the dot is after the mark
                                SwingUtilities.invokeLater(new DotSelectionEndTask(
                                        this, e));
                            } else {
                                // dot = mark
                                // a caret and not a selection was moved
                                // put it before the trailing line break
                                this.textEditorPanel2.editor.setCaretPosition(
                                        e.getMark() - 1);
                            }
                        }
                    }
                }
            }
        } catch (final BadLocationException bad) {
            // The error is only printed; the action states below are still updated.
            System.err.println("foute locatie in controle linewrap");
        }
        // controle on button activation
        final String selection = this.textEditorPanel2.editor
                .getSelectedText();
        // getSelectedText returns null when nothing is selected, and the five selection actions
        // are always switched together.
        if (selection != null) {
            this.textEditorPanel2.copyAction.setEnabled(true);
            this.textEditorPanel2.cutAction.setEnabled(true);
            this.textEditorPanel2.deleteAction.setEnabled(true);
            this.textEditorPanel2.markAction.setEnabled(true);
            this.textEditorPanel2.unmarkAction.setEnabled(true);
        } else {
            this.textEditorPanel2.copyAction.setEnabled(false);
            this.textEditorPanel2.cutAction.setEnabled(false);
            this.textEditorPanel2.deleteAction.setEnabled(false);
            this.textEditorPanel2.markAction.setEnabled(false);
            this.textEditorPanel2.unmarkAction.setEnabled(false);
        }
    }
}
