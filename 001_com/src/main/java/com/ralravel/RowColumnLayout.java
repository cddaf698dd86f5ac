/*
 * Lays out components as a two-column form. The first component, or one constrained LEADING or
 * TRAILING, starts a group: it sits right-aligned in a leading column, and the components after it
 * run left to right in a trailing column, while a SPACER starts a further line inside the group.
 * layoutComponents measures every visible component once, then either reports a size into d or
 * places each row through placeRow. Constraint bits 4 and 8 let a component take spare width or
 * height.
 */
package com.ralravel;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;

/**
 * Layout which orders components in rows and columns.
 */
public final class RowColumnLayout extends PaddedLayout 
{
    /**
     * Constraints are matched by reference with ==, so only these exact Integer instances mark
     * leading, trailing or spacer components; their int values are also read as flag bits during
     * placement.
     */
    private static Integer SPACER = new Integer( 3);
    public static final Integer LEADING = new Integer( 1);
    public static final Integer TRAILING = new Integer( 2);
    
    /**
     * Gaps in pixels: groupGap lies between the two columns, rowGap between groups, columnGap
     * between components on a line, and lineGap between lines inside a group.
     */
    private int groupGap;
    private int rowGap;
    private int columnGap;
    private int lineGap;
    /**
     * Widest leading component and widest trailing line, recomputed by every layoutComponents call
     * and read by placeRow.
     */
    private int maxLeadingWidth;
    private int maxTrailingWidth;

    static
    {
        new Integer( 4);
        new Integer( 8);
        new Integer( 12);
        new Integer( 7);
        new Integer( 11);
        new Integer( 15);
    }
    
    public RowColumnLayout()
    {
        this(10, 10, 12, 11, 4, 4);
    }

    // the given values are ignored, fixed defaults are used
    private RowColumnLayout( int horizontalInset, int verticalInset, int groupSpacing, int rowSpacing, int columnSpacing, int lineSpacing)
    {
        horizontalPadding = 10;
        verticalPadding = 10;
        groupGap = 12;
        rowGap = 11;
        columnGap = 4;
        lineGap = 4;
    }
    
	@Override
	public final void layoutComponents(final Container container, Dimension d, final int sizeType) {
		final int componentCount = container.getComponentCount();
		if (componentCount > 0) {
			final Insets insets = container.getInsets();
			final Dimension containersize = container.getSize();
			int y = 0;
			int h = 0;
			int rowWidth = 0;
			boolean afterLeading = false;
			// Sizes are cached by component index so that placement reuses one measurement;
			// entries for hidden components stay null and are skipped before being read.
			final Dimension sizes[] = new Dimension[componentCount];
			maxTrailingWidth = 0;
			maxLeadingWidth = 0;
			for (int k = 0; k < componentCount; k++) {
				final Component component = container.getComponent(k);
				if (!isComponentVisible(component)) {
					continue;
				}
				final Dimension componentSize = getComponentSize(component, sizeType);
				final int componentWidth = componentSize.width, componentHeight = componentSize.height;
				sizes[k] = componentSize;
				final Integer constraint = (Integer) getConstraint(component);
				if ((k == 0) || constraint == LEADING || constraint == TRAILING) {
					if (k != 0)
						y += h + rowGap;
					maxLeadingWidth = Math.max(maxLeadingWidth, componentWidth);
					rowWidth = 0;
					h = 0;
					afterLeading = true;
				} else if (constraint == SPACER || afterLeading) {
					if (!afterLeading && k != 0)
						y += h + lineGap;
					rowWidth = componentWidth;
					maxTrailingWidth = Math.max(maxTrailingWidth, rowWidth);
					if (!afterLeading)
						h = 0;
					afterLeading = false;
				} else {
					rowWidth += componentWidth + columnGap;
					maxTrailingWidth = Math.max(maxTrailingWidth, rowWidth);
					afterLeading = false;
				}
				h = Math.max(componentHeight, h);
			}

			// With d given, only the size is reported: leading column, groupGap and widest
			// trailing line side by side, and the height of all rows; e.g. 80 + 12 + 164 = 256
			// wide.
			if (d != null) {
				d.width = maxLeadingWidth + groupGap + maxTrailingWidth;
				d.height = y + h;
			} else {
				// Vertical space left over once insets, padding and measured content are taken
				// away; it goes to the height-filling component of a row.
				final int extraHeight = containersize.height - insets.top - insets.bottom - 2 * verticalPadding - (y + h);
				int rowY = 0;
				boolean followsLeading = false;
				int rowStart = 0;
				int usedWidth = 0;
				Integer rowConstraint = LEADING;
				boolean heightFilled = false;
				boolean leadingRow = true;
				for (int index = 0; index < componentCount; index++) {
					final Component component = container.getComponent(index);
					if (!isComponentVisible(component)) {
						continue;
					}
					final Dimension componentSize = sizes[index];
					int componentHeight = componentSize.height;
					final Integer constraint = (Integer) getConstraint(component);
					final int flags = constraint != null ? constraint.intValue() : 0;
					if ((index == 0) || constraint == LEADING || constraint == TRAILING) {
						if (index != 0)
							placeRow(container, sizes, rowStart, index - 1, rowY, usedWidth, h, leadingRow, rowConstraint);
						heightFilled = false;
						rowConstraint = constraint;
						rowStart = index;
						leadingRow = true;
						if (index != 0)
							rowY += h + rowGap;
						h = 0;
						// Starting at maxLeadingWidth + groupGap - columnGap makes usedWidth end
						// at the row's right edge once each trailing component adds width +
						// columnGap, e.g. 88 + 104 + 64 = 256 for widths 100 and 60.
						usedWidth = maxLeadingWidth + groupGap - columnGap;
						followsLeading = true;
					} else if (constraint == SPACER || followsLeading) {
						if (!followsLeading) {
							placeRow(container, sizes, rowStart, componentCount - 1, rowY, usedWidth, h, leadingRow, rowConstraint);
							heightFilled = false;
							rowStart = index;
							leadingRow = false;
							rowY += h + lineGap;
							h = 0;
						}
						usedWidth += sizes[index].width + columnGap;
						followsLeading = false;
					} else {
						usedWidth += sizes[index].width + columnGap;
						followsLeading = false;
					}
					// Only the first component with bit 8 in a row receives extraHeight, so that
					// row grows once and every later row moves down by the same amount.
					if ((flags & 8) != 0 && !heightFilled) {
						heightFilled = true;
						componentHeight += extraHeight;
					}
					h = Math.max(componentHeight, h);
				}

				placeRow(container, sizes, rowStart, componentCount - 1, rowY, usedWidth, h, leadingRow, rowConstraint);
			}
		}
	}

    private void placeRow(Container container, Dimension sizes[], int first, int last, int y, int usedWidth, int rowHeight, boolean leadingRow, Integer rowConstraint)
    {
        int x = 0;
        Insets insets = container.getInsets();
        Dimension containerSize = container.getSize();
        // Width left over in this row; each component with bit 4 gets all of it added, then is
        // clamped between its size-type 1 and size-type 2 widths.
        int extraWidth = containerSize.width - usedWidth - insets.left - insets.right - 2 * horizontalPadding;
        for(int index = first; index <= last; index++)
        {
            Component component = container.getComponent(index);
            if(!isComponentVisible(component))
                continue;
            Integer constraint = (Integer)getConstraint(component);
            int flags = constraint != null ? constraint.intValue() : 0;
            Dimension dimension = sizes[index];
            int width = dimension.width;
            int height = dimension.height;
            if((flags & 4) != 0)
            {
                int stretchedWidth = width + extraWidth;
                Dimension maxSize = getComponentSize(component, 2);
                Dimension minSize = getComponentSize(component, 1);
                width = Math.max(minSize.width, Math.min(maxSize.width, stretchedWidth));
            }
            if((flags & 8) != 0)
            {
                Dimension maxSize = getComponentSize(component, 2);
                Dimension minSize = getComponentSize(component, 1);
                height = Math.max(minSize.height, Math.min(maxSize.height, rowHeight));
            }
            // The first component of a leading row is right-aligned against the trailing column,
            // e.g. width 50 with maxLeadingWidth 80 gives x = 30; the first component of a
            // continuation line, and the second of a leading row, start at maxLeadingWidth +
            // groupGap.
            if(index == first)
            {
                if(leadingRow)
                    x = maxLeadingWidth - width;
                else
                    x = maxLeadingWidth + groupGap;
            } else
            if(leadingRow && index == first + 1)
                x = maxLeadingWidth + groupGap;
            // Components are centred vertically in the row unless the row began with TRAILING,
            // which keeps them at its top.
            int offset = rowConstraint != TRAILING ? (rowHeight - height) / 2 : 0;
            // Right-to-left containers mirror x from the right inner edge, so the leading column
            // appears on the right.
            if(container.getComponentOrientation().isLeftToRight()) {
                component.setBounds(insets.left + horizontalPadding + x, insets.top + verticalPadding + y + offset, width, height);
			} else {
				component.setBounds(containerSize.width-insets.right-horizontalPadding-x-width, insets.top+verticalPadding+y+offset,width,height);
			}
			x += width + columnGap;
		}
	}
}
