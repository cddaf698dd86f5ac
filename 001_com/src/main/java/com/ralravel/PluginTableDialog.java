package com.ralravel;

import com.dd.gui.popup.Popup;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTable;

/**
 * Popup showing a hint about double-clicking rows; the PluginListVO passed in is kept in pluginInfo.
 */
public final class PluginTableDialog extends Popup
{
	PluginListVO pluginInfo = null;
	JTable table;

	public PluginTableDialog(JFrame parent, String name, boolean modal, PluginListVO data)
	{
		super(parent, name, true, false);
		this.pluginInfo = data;

		// The html wrapper lets the JLabel wrap the long hint over several lines.
		JLabel label = new JLabel("<html>Double-click on a table row to get detailed information about the plugin.</html>");
		this.setNorth(label);
	}

}
