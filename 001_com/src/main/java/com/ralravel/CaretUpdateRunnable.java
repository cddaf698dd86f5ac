/*
 * Gives the source view's editor focus if it lacks it, then collapses the selection by moving its
 * start to its end, which leaves the caret at the end.
 */
package com.ralravel;

final class CaretUpdateRunnable implements Runnable {
    private XmlSourceView field;

    CaretUpdateRunnable(XmlSourceView xmlSourceView) {
        this.field = xmlSourceView;
    }

    @Override
    public final void run() {
        if (!this.field.editor.hasFocus()) {
            this.field.editor.requestFocusInWindow();
            this.field.editor.requestFocus();
        }
        this.field.editor.setSelectionStart(this.field.editor.getSelectionEnd());
    }

}
