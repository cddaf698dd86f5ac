/*
 * A DefaultCaret that becomes invisible whenever its text component loses focus.
 */
package com.ralravel;

import java.awt.event.FocusEvent;

import javax.swing.text.DefaultCaret;

final class FocusHidingCaret extends DefaultCaret {
    FocusHidingCaret(XmlSourceView xv) {
    }

    public final void focusLost(FocusEvent fe) {
        this.setVisible(false);
    }
}
