/*
 * Icon that paints an optional wrapped icon at the given position and, when the marker flag is
 * set, also a grey image near the right end of whichever tab lies under the paint point. The tab
 * is looked up in the second pane, while its bounds come from the first pane's UI. The marker
 * position is remembered so getIconBounds can report where it was last drawn.
 */
package com.ralravel;

import com.dd.resources.images.ImageResourceLoader;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.Icon;
import javax.swing.ImageIcon;

class TabAlignedIcon implements Icon {

	Icon greyIcon;
	private int lastX;
	private int iconHeight = 16;
	private ClosableTabPane tabPaneRef;
	private ClosableTabPane tabPane;
	private Icon wrappedIcon = null;
	private boolean showTabMarker = false;
	private int iconWidth = 16;
	private int lastY;

	public TabAlignedIcon(ClosableTabPane tabPane, ClosableTabPane secondTabPane,
			Icon icon, boolean showTab) {
		tabPaneRef = tabPane;
		greyIcon = new ImageIcon(ImageResourceLoader.class.getResource(
				"grey12.png"));
		this.tabPane = secondTabPane;
		this.wrappedIcon = icon;
		showTabMarker = showTab;
	}

	public void paintIcon(Component component, Graphics g, int x, int y) {

		if (showTabMarker) {
			lastX = x;
			lastY = y;

			if (greyIcon == null) {
				System.out.println("icon = nul");
			}
			// Probes three pixels below the paint point; a result below zero means no tab there,
			// so the marker is skipped and lastX keeps the raw x.
			int tab = tabPane.getUI().tabForCoordinate(tabPane, x, y + 3);
			if (tab >= 0) {
				// For a tab at x 100 with width 80, the marker is drawn at 100 + 80 - 18 = 162.
				Rectangle rectangle = tabPaneRef.getUI()
						.getTabBounds(
								tabPane,
								tab);
				// align the marker to the right end of the tab
				lastX = (int) ((rectangle.getX() + rectangle
						.getWidth()) - 18);
				int Y = y + 2;
				greyIcon.paintIcon(component, g, lastX, Y);
			}
		}

		if (wrappedIcon != null) {
			wrappedIcon.paintIcon(component, g, x, y);

		}
	}

	public final Icon getWrappedIcon() {
		return wrappedIcon;
	}

	public int getIconWidth() {
		return iconWidth;
	}

	public int getIconHeight() {
		return iconHeight;
	}

	/**
	 * Uses the last painted position with the fixed 16x16 size; before any paint both coordinates
	 * are still 0.
	 */
	public final Rectangle getIconBounds() {
		if (showTabMarker) {
			return new Rectangle(lastX, lastY, iconWidth,
					iconHeight);
		} else {
			return new Rectangle(0, 0, 0, 0);
		}
	}

	public final boolean isShowTabMarker() {
		return showTabMarker;
	}

}
