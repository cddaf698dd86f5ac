/*
 * Shows the attributes of one DOM node as a three-column Swing table: a blank first column, the
 * attribute name, and the attribute itself. Only the third column is editable, and an edit there
 * writes back through setNodeValue.
 */
package com.ralravel;

import javax.swing.table.AbstractTableModel;

import org.w3c.dom.Node;

public final class AttributeTableModel extends AbstractTableModel
{
	private final String[] columnNames = {" ", "Name",  "Value"};
	public Node node;

	public AttributeTableModel(Node node)
	{
		this.node = node;
	}

	/** {@inheritDoc} */
	@Override
	public final int getRowCount()
	{
		// A null node, or a node without attributes, gives zero rows, so the table is empty
		// instead of failing.
		if(this.node != null && this.node.hasAttributes())
		{
			return this.node.getAttributes().getLength();
		}
		return 0;
	}

	/** {@inheritDoc} */
	@Override
	public final int getColumnCount()
	{
		return this.columnNames.length;
	}

	/** {@inheritDoc} */
	@Override
	public final String getColumnName(int col)
	{
		return this.columnNames[col];
	}

	/** {@inheritDoc} */
	@Override
	public final boolean isCellEditable(int row, int col)
	{
		if(col < 2) return false;
		else return true;
	}

	/** {@inheritDoc} */
	@Override
	public final Object getValueAt(int row, int col)
	{
		if(col==0) return null;
		// Column 2 returns the attribute Node object itself, not its value string.
		if(col==1) return this.node.getAttributes().item(row).getNodeName();
		else return this.node.getAttributes().item(row);
	}

	@Override
	public final void setValueAt(Object value, int row, int col)
	{
		if(col == 2)
			this.node.getAttributes().item(row).setNodeValue((String)value);
	}
}
