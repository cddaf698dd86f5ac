package com.ralravel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Asks a closable tab pane to restore the tab at an index that is fixed when the listener is
 * created.
 */
final class RestoreTabAction implements ActionListener {
	
	private ClosableTabPane pane;
	private final int index;

	RestoreTabAction(ClosableTabPane pane,int index) {
		super();
		this.pane=pane;
		this.index=index;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		pane.fireRestore(index);
	}
	
	
	
}
