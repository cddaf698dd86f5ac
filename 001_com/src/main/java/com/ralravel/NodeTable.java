package com.ralravel;

import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.table.TableModel;

/**
 * The node table within a tree table.
 */
public final class NodeTable extends JTable
{
	/**
	 * Constructor that defaults the model variable.
	 */
	public NodeTable()
	{
		super();
		
		// Stop editing if another component gets the focus.
		putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);
	}

	/**
	 * Constructor taking the data in the table as an argument.
	 * @param dm - the table model.
	 */
	public NodeTable(TableModel dm)
	{
		super(dm);
		
		// Stop editing if another component gets the focus.
		putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);
	}

	/**
	 * Tracks the viewport width only while auto resizing is on and the
	 * viewport is wider than the table's preferred width.
	 */			
	public final boolean getScrollableTracksViewportWidth()
	{
		if (autoResizeMode != JTable.AUTO_RESIZE_OFF) 
		{
			if (getParent() instanceof JViewport) 
			{
				// With a 600-pixel viewport and a 400-pixel preferred width the table stretches to
				// fill; at 300 it keeps its width and scrolls horizontally.
				return ((JViewport)getParent()).getWidth() > getPreferredSize().width;
			}
		}
		return false;
	}
	
	public final boolean getScrollableTracksViewportHeight() 
	{
		// A table shorter than its parent is stretched to the parent's height, so the empty area
		// below the rows still belongs to the table.
		return getPreferredSize().height < getParent().getHeight();
	}
}
