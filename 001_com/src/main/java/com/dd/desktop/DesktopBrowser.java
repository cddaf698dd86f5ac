/*
 * Opens a URI in the system's default browser through java.awt.Desktop, showing an error dialog
 * over the main frame instead when the desktop or its browse action is unavailable, or when
 * browsing fails with an IOException.
 */
package com.dd.desktop;

import com.dd.gui.components.Frame;

import java.awt.Desktop;
import java.io.IOException;
import java.net.URI;

import javax.swing.JOptionPane;

public class DesktopBrowser
{
	public void launch(URI uri)
	{
		if (!Desktop.isDesktopSupported())
		{
			JOptionPane.showMessageDialog(Frame.getInstance(),
			    "Desktop is not supported (fatal)", "Launch browser error",
			    JOptionPane.ERROR_MESSAGE);
			return;
		}

		Desktop desktop = Desktop.getDesktop();
		if (!desktop.isSupported(Desktop.Action.BROWSE))
		{
			JOptionPane.showMessageDialog(Frame.getInstance(),
			    "Desktop doesn't support the browse action (fatal)",
			    "Launch browser error", JOptionPane.ERROR_MESSAGE);
			return;
		}
		// The URI is printed to standard output before the attempt, so the console shows it next
		// to any stack trace printed below.
		System.out.println(uri.toString());

		try
		{
			desktop.browse(uri);
		}
		catch (IOException e)
		{
			JOptionPane.showMessageDialog(
			    Frame.getInstance(),
			    "URL could not be opened; see console for details",
			    "Launch browser error", JOptionPane.ERROR_MESSAGE);
			e.printStackTrace();
		}

	}
}
