/*
 * The panel forwards key strokes to the wrapped component's bindings and gives that component
 * focus when the panel is added to the component hierarchy. The XmlCellEditor argument is not
 * kept.
 */
package com.ralravel;

import java.awt.LayoutManager;
import java.awt.event.KeyEvent;

import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

/**
 * Requests focus for the wrapped component whenever the panel is added to the component hierarchy
 * and forwards key bindings to that component.
 */
final class FocusForwardingPanel extends JPanel {
	private final JComponent focusTarget;
	FocusForwardingPanel(XmlCellEditor editor, LayoutManager layout, JComponent component) {
		super(layout);
		focusTarget = component;
	}

	@Override
    public final void addNotify() {
		super.addNotify();
		// Focus is requested after super.addNotify, once the panel has become displayable.
		focusTarget.requestFocus();
	}

	@Override
    protected final boolean processKeyBinding(KeyStroke ks, KeyEvent e, int condition, boolean pressed) {
		// Bindings are looked up in the target's input map for the same condition the panel was
		// asked about.
		InputMap inputMap = focusTarget.getInputMap(condition);
		ActionMap actionMap = focusTarget.getActionMap();
		Action action;

		if (inputMap != null && actionMap != null && isEnabled()) {
			Object binding = inputMap.get(ks);

			action = (binding == null) ? null : actionMap.get(binding);
			if (action != null) {
				// The action runs with the target as its source. The result tells Swing whether
				// the key was consumed.
				return SwingUtilities.notifyAction(action, ks, e, focusTarget, e.getModifiers());
			}

		}
		// Returning false lets Swing keep looking for a binding elsewhere.
		return false;
	}
}
