/*
 * Forwards every action event, whatever its source or command, to the target panel's
 * refreshResults.
 */
package com.ralravel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ActionForwarder implements ActionListener {
	private XPathPanel target;

	ActionForwarder(XPathPanel m) {
		target = m;
	}

	@Override
	public void actionPerformed(ActionEvent arg0) {
		target.refreshResults();
	}

}
