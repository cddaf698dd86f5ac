package com.ralravel;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager2;
import java.util.HashMap;
import java.util.Map;

/**
 * Base of layouts that keep a constraint per component and leave a padding inside the container's
 * insets. A subclass does both measuring and placing in layoutComponents.
 */
public abstract class PaddedLayout implements LayoutManager2
{
    /** Size type of getComponentSize and layoutComponents: preferred size. */
    public static final int PREFERRED = 0;
    /** Size type: minimum size. */
    public static final int MINIMUM = 1;
    /** Size type: maximum size. */
    public static final int MAXIMUM = 2;

    protected int horizontalPadding;
    protected int verticalPadding;

    private Map constraints = new HashMap();

    /**
     * With d non-null, measures the space the components need (without insets and padding) into
     * d; with d null, places the components in the container.
     */
    public abstract void layoutComponents(Container container, Dimension d, int sizeType);

    boolean isComponentVisible(Component component)
    {
        return component.isVisible();
    }

    Dimension getComponentSize(Component component, int sizeType)
    {
        switch (sizeType)
        {
            case MINIMUM:
                return component.getMinimumSize();
            case MAXIMUM:
                return component.getMaximumSize();
            default:
                return component.getPreferredSize();
        }
    }

    Object getConstraint(Component component)
    {
        return constraints.get(component);
    }

    public void addLayoutComponent(Component component, Object constraint)
    {
        constraints.put(component, constraint);
    }

    public void addLayoutComponent(String name, Component component)
    {
        constraints.put(component, null);
    }

    public void removeLayoutComponent(Component component)
    {
        constraints.remove(component);
    }

    public void layoutContainer(Container container)
    {
        synchronized (container.getTreeLock())
        {
            layoutComponents(container, null, PREFERRED);
        }
    }

    private Dimension layoutSize(Container container, int sizeType)
    {
        synchronized (container.getTreeLock())
        {
            Dimension d = new Dimension(0, 0);
            layoutComponents(container, d, sizeType);
            Insets insets = container.getInsets();
            d.width += insets.left + insets.right + 2 * horizontalPadding;
            d.height += insets.top + insets.bottom + 2 * verticalPadding;
            return d;
        }
    }

    public Dimension preferredLayoutSize(Container container)
    {
        return layoutSize(container, PREFERRED);
    }

    public Dimension minimumLayoutSize(Container container)
    {
        return layoutSize(container, MINIMUM);
    }

    public Dimension maximumLayoutSize(Container container)
    {
        return layoutSize(container, MAXIMUM);
    }

    public float getLayoutAlignmentX(Container container)
    {
        return 0.5f;
    }

    public float getLayoutAlignmentY(Container container)
    {
        return 0.5f;
    }

    public void invalidateLayout(Container container)
    {
    }
}
