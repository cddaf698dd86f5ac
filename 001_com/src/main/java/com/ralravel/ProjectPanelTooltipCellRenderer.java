/*
 * Table cell renderer that shows each cell's text both as its label and as its tooltip, in a plain
 * 12-point font.
 */
package com.ralravel;

import java.awt.Component;
import java.awt.Font;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

final class ProjectPanelTooltipCellRenderer extends DefaultTableCellRenderer
{

	ProjectPanelTooltipCellRenderer(ProjectPanel fileBrowser)
	{}

	public final Component getTableCellRendererComponent(JTable jtable, Object obj, boolean flag, boolean flag1, int i, int j)
	{
		Component comp = super.getTableCellRendererComponent(jtable, obj, flag, flag1, i, j);
		// Cells must hold Strings; any other value type fails this cast.
		String value = (String) obj;
		setText(value);
		setToolTipText(value);
		setFont(getFont().deriveFont(Font.PLAIN, 12.0F));
		return comp;
	}

}
