package com.ralravel;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

final class SelectionForwarder implements ListSelectionListener {
	private XPathPanel target;

	SelectionForwarder(XPathPanel m) {
		target = m;
	}

	@Override
	public void valueChanged(ListSelectionEvent ev) {
		// Intermediate events during a drag are skipped, so fireSelectedNode runs once per settled
		// selection.
		if (!ev.getValueIsAdjusting()) {
			XPathPanel.fireSelectedNode(target);
		}
	}
}
