/*
 * Triggers the panel's selected-node notification when a JTable row is double-clicked, but only if
 * the clicked row is the currently selected row; events from other sources are ignored.
 */
package com.ralravel;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTable;

final class DoubleClickAdapter extends MouseAdapter {
	private XPathPanel target;

	DoubleClickAdapter(XPathPanel m) {
		super();
		target = m;
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		if (e.getSource() instanceof JTable) {
			JTable table = (JTable) e.getSource();
			int row = table.rowAtPoint(e.getPoint());
			table.columnAtPoint(e.getPoint());
			// A double-click on an unselected row does nothing here.
			if (row == table.getSelectedRow()) {
				if (e.getClickCount() == 2) {
					XPathPanel.fireSelectedNode(target);
				}
			}
		}
	}
}
