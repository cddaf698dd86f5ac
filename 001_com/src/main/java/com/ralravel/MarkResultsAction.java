package com.ralravel;

import com.dd.gui.components.Frame;
import com.dd.resources.images.ImageResourceLoader;

import java.awt.event.ActionEvent;
import java.net.URL;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

/**
 * marks all result nodes in the text
 * 
 */
public final class MarkResultsAction extends AbstractAction {

	private XPathPanel panel;

	/**
	 * Constructor
	 */
	public MarkResultsAction(XPathPanel panel) {
		super("Mark all result nodes in the text");
		this.panel = panel;
		URL imgURL = ImageResourceLoader.class
				.getResource("mark.png");
		if (imgURL != null) {
			this.putValue(AbstractAction.SMALL_ICON, new ImageIcon(imgURL));
		}
		putValue(AbstractAction.SHORT_DESCRIPTION,
				"Mark all result nodes in the text");
	}

	/**
	 * Will be called to perform this action.
	 * 
	 * @param e
	 *            the action event
	 */
	@Override
	public final void actionPerformed(ActionEvent e) {
		// only available while the source view is leading
		if (panel.source.getLeadingSource() == 1) {
			JOptionPane
					.showMessageDialog(Frame.getInstance(),
							"this action is only available in source view ",
							"Action not available",
							JOptionPane.INFORMATION_MESSAGE);
			return;
		} 
		// The table model is wrapped in a sorting model, and the node model is unwrapped from it.
		// Both casts fail if either model type changes.
		NodeTableModel model = (NodeTableModel) ((SortingTableModel) panel.table
				.getModel()).getModel();
		// The nodes from the model are passed to panel.fireEvent together as one item.
		XmlNodeListItem item = new XmlNodeListItem(panel, model.getNodes());
		panel.fireEvent(item);
	}
}
