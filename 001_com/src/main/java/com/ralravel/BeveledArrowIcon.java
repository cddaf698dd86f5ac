/*
 * Paints a beveled arrow in shades of the host component's background, or gray when there is no
 * component. paintIcon moves the Graphics origin to the arrow's base, draws two-pixel sloped sides
 * in darker and lighter tones and a one-pixel base, then moves the origin back.
 */
package com.ralravel;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

/**
 *
 * Beveled arrow icon
 *
 */
final class BeveledArrowIcon implements Icon {
	private boolean pointsUp;
	private int size;
	private int depth;

	public BeveledArrowIcon(boolean isUp, int size, int recessed) {
		this.pointsUp = isUp;
		this.size     = size;
		depth = recessed;
	}

	/*
	 * @see javax.swing.Icon#paintIcon(java.awt.Component, java.awt.Graphics, int,
	 * int)
	 */
public final void paintIcon(Component c, Graphics g, int xOffset, int yOffset) {
	Color parentBackgroundColor = (c == null) ? Color.GRAY : c.getBackground();
	// every level of depth shrinks the arrow to 80 percent
	int size3 = (int) (size / 2 * Math.pow(0.8, depth));
	// With size 12, size3 is 6 at depth 0 and 4 at depth 1 (6 × 0.8, truncated). size2 then puts
	// the tip 6 pixels below the base when pointsUp is set and 6 pixels above it otherwise.
	int size2 = (pointsUp) ? size3 : -size3;
	int yOffset2 = yOffset + 5 * size / 6 + (pointsUp ? -size2 : 0);
	int inc      = pointsUp ? 1 : -1;

	g.translate(xOffset, yOffset2);
	g.setColor(parentBackgroundColor.darker());
	g.drawLine(size3/2, size2, 0, 0);
	g.drawLine(size3/2, size2 + inc, 0, inc);
	g.setColor(parentBackgroundColor.brighter());
	g.drawLine(size3/2, size2, size3, 0);
	g.drawLine(size3/2, size2 + inc, size3, inc);
	if (pointsUp) {
		g.setColor(parentBackgroundColor.darker().darker());
	} else {
		g.setColor(parentBackgroundColor.brighter().brighter());
	}
	g.drawLine(size3, 0, 0, 0);
	g.setColor(parentBackgroundColor);
	g.translate(-xOffset, -yOffset2);
}

	/*
	 * @see javax.swing.Icon#getIconWidth()
	 */
public final int getIconWidth() {
				return size;
}

	/*
	 * @see javax.swing.Icon#getIconHeight()
	 */
public final int getIconHeight() {
				return size;
}
}
