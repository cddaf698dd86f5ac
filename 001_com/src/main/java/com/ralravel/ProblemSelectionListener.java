package com.ralravel;

import com.dd.gui.components.Frame;

import javax.swing.JOptionPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableModel;

/**
 * When a problem row is selected, it builds an ElementEntry from the XmlProblem and fires it
 * through the panel. If the problem lies in another resource, it tells the user instead.
 */
final class ProblemSelectionListener implements ListSelectionListener {

	private ProblemsPanel panel;

	ProblemSelectionListener(ProblemsPanel panel) {
		super();
		this.panel = panel;
	}

	@Override
	public final void valueChanged(ListSelectionEvent e) {
		// Ignores intermediate events while the selection is still changing, so one selection
		// fires one entry.
		if (!e.getValueIsAdjusting()) {
			// getSelectedRow returns -1 when the selection has been cleared.
			if (panel.table.getSelectedRow()>=0) {
				ErrorTableModel model = (ErrorTableModel) this.panel.table
						.getModel();
				XmlProblem error = model.getErrorAt(panel.table
						.getSelectedRow());
				if (error != null) {
					if (error.isInSource()) {
						ElementEntry entry = new ElementEntry(panel, error);
						panel.fireEvent(entry);
					} else {
						JOptionPane.showMessageDialog(Frame.getInstance(),
								"Problem is located in other resource",
								"External Location",
								JOptionPane.INFORMATION_MESSAGE);
					}
				}
			}
		}
	}
}
