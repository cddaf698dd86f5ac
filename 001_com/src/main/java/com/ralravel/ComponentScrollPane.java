/*
 * A JScrollPane around the given component; addNotify simply defers to JScrollPane.
 */
package com.ralravel;

import java.awt.Component;

import javax.swing.JScrollPane;

final class ComponentScrollPane extends JScrollPane {
    ComponentScrollPane(XmlSourceView xv, Component c) {
        super(c);
    }

    public final void addNotify() {
        super.addNotify();
    }
}
