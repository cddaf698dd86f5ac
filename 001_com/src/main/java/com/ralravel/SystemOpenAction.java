/*
 * Opens the file selected in a JTree, whose path components are Files, with the operating system's
 * associated program. openFile chooses how to launch it. On Windows or Mac it uses
 * XmlPrinter.launchDefaultApp when that is preferred and Java is not 1.5. Otherwise it runs "open"
 * when the mrj.version property is set, or rundll32 ShellExec when it is not. Other platforms use
 * the launcher, or show an error on Java 1.5.
 */
package com.ralravel;

import com.dd.gui.components.Frame;
import com.dd.resources.images.ImageResourceLoader;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;
import java.net.URL;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JOptionPane;
import javax.swing.JTree;
import javax.swing.tree.TreePath;

/**
 * This option opens the file in the system's application.
 */
public final class SystemOpenAction extends AbstractAction
{
	private JTree tree;

	public SystemOpenAction(JTree tree)
	{
		super("System program");
		this.tree = tree;
		URL resource = ImageResourceLoader.class.getResource("empty16.png");
		if (resource != null)
		{
			this.putValue(AbstractAction.SMALL_ICON, new ImageIcon(resource));
		}
	}

	public final void actionPerformed(ActionEvent e)
	{
		TreePath path = this.tree.getSelectionPath();
		// Nothing happens when no tree row is selected.
		if (path == null)
			return;
		// The selected node must be a File, or this cast fails.
		File selected = (File) path.getLastPathComponent();
		SystemOpenAction.openFile(selected);
	}

	public static void openFile(File selected)
	{
		if (Platform.isWindows() || Platform.isMac())
		{
			// the default application launcher is not used on Java 1.5
			if (Settings.preferDesktopLauncher && !System.getProperty("java.version").startsWith("1.5"))
			{
				XmlPrinter.launchDefaultApp(selected);
				return;
			}

			// The mrj.version property alone decides between the Mac command and the Windows
			// command below.
			if (System.getProperty("mrj.version") != null)
			{
				StringBuilder builder = new StringBuilder();
				builder.append("Opening file ");
				builder.append(selected.getAbsolutePath());
				System.out.println(builder.toString());
				// Mac OS X specific
				try
				{
					// The array form passes the path as one argument, so spaces in it are not
					// split. A failure to start is only printed, and the program's result is not
					// awaited.
					Runtime.getRuntime().exec(new String[] { "open", selected.getAbsolutePath() });
				}
				catch (IOException e1)
				{
					e1.printStackTrace();
				}
			}
			else
			{
				// Windows specific
				try
				{
					// The path is likewise passed as a single argument, and start failures are
					// only printed.
					Runtime.getRuntime().exec(new String[] { "rundll32", "SHELL32.DLL,ShellExec_RunDLL", selected.getAbsolutePath() });
				}
				catch (IOException e1)
				{
					e1.printStackTrace();
				}
			}
		}
		else
		{
			// the default application launcher needs Java 1.6 or later
			if (!System.getProperty("java.version").startsWith("1.5"))
			{
				// Without a Windows or Mac check, this launcher is the only route, so Java 1.5
				// falls back to the error message.
				XmlPrinter.launchDefaultApp(selected);
			}
			else
			{
				JOptionPane.showMessageDialog(Frame.getInstance(), "Sorry to use this option you must install java verion 1.6 or later", "Java Version too old",
						JOptionPane.ERROR_MESSAGE);
			}
		}
	}

}
