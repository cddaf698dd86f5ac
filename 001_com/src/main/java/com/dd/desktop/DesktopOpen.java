/*
 * Opens a file with the application the desktop associates with it, reporting an unsupported
 * desktop, a missing open action or a failed open in an error dialog over the main frame.
 */
package com.dd.desktop;

import com.dd.gui.components.Frame;

import java.awt.Desktop;
import java.io.File;
import java.io.IOException;

import javax.swing.JOptionPane;

public class DesktopOpen
{
	public void launch(File file)
	{
		if (!Desktop.isDesktopSupported())
		{
			JOptionPane.showMessageDialog(Frame.getInstance(),
			    "Desktop is not supported (fatal)", "File open error",
			    JOptionPane.ERROR_MESSAGE);
			return;
		}

		Desktop desktop = Desktop.getDesktop();
		if (!desktop.isSupported(Desktop.Action.OPEN))
		{
			JOptionPane.showMessageDialog(Frame.getInstance(),
			    "Desktop doesn't support the open action (fatal)",
			    "File open error", JOptionPane.ERROR_MESSAGE);
			return;
		}
		System.out.println(file.getAbsolutePath());

		try
		{
			desktop.open(file);
		}
		catch (IOException | IllegalArgumentException e)
		{
			JOptionPane.showMessageDialog(Frame.getInstance(),
			    "File could not be opened; see console for details",
			    "File open error", JOptionPane.ERROR_MESSAGE);
			e.printStackTrace();
		}

	}
}
