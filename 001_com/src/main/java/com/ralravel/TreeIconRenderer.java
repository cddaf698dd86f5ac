/*
 * Tree cell renderer that draws every node, leaf or branch, expanded or not, with one fixed icon
 * loaded from an image resource. The default text and selection rendering are kept.
 */
package com.ralravel;

import com.dd.resources.images.ImageResourceLoader;

import java.awt.Component;

public final class TreeIconRenderer extends javax.swing.tree.DefaultTreeCellRenderer {
	private javax.swing.ImageIcon icon;

	public TreeIconRenderer() {
		java.net.URL redBallURL = ImageResourceLoader.class.getResource("element2redball.png");
		if (redBallURL != null) {
			icon = new javax.swing.ImageIcon(redBallURL);
		}
	}

	@Override
	public final Component getTreeCellRendererComponent(javax.swing.JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus) {
		// The superclass sets text, colours and its own icon first; `setIcon` then replaces that
		// icon, leaving none when the resource was missing.
		super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
		setIcon(icon);

		return this;
	}
}
