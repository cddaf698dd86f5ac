/*
 * Handles the OK button of the DTD/schema dialog. It reads the location typed into pathField and
 * loads its bytes through FileUtils.fetchWithProgress. On success it stores the bytes and a system
 * id in the dialog's popupData, marks the action as taken and closes the dialog. Text starting
 * with "file:" becomes a local file, text starting with "http:" is fetched as a URL, and anything
 * else is resolved against popupData.baseUri. Failures are shown in an error box and the dialog
 * stays open.
 */
package com.ralravel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URL;

import javax.swing.JOptionPane;

/**
 * Class opens a local file or remote http file
 */
final class LoadSchemaOkListener implements ActionListener
{
	private AssignDtdDialog dialog;

	/**
	 * Constructor
	 * 
	 * @param dialog Dialog holding the location field
	 */
	LoadSchemaOkListener(AssignDtdDialog dialog)
	{
		this.dialog = dialog;
	} 

	/**
	 * Opens the file and sets the systemId
	 */
	public final void actionPerformed(ActionEvent e)
	{
		System.out.println("Ok pressed");
		try
		{
			// Whitespace-only input counts as empty and is rejected before any parsing.
			if (dialog.pathField.getText().trim().length() == 0)
			{
				JOptionPane.showMessageDialog(dialog, "Please give a file or http location", "Input error", JOptionPane.ERROR_MESSAGE);
				return;
			}

			// The prefix tests are case-insensitive, so "FILE:/tmp/a.xsd" takes this branch;
			// "https:" text does not match either prefix and falls to the last branch.
			if (dialog.pathField.getText().toLowerCase().startsWith("file:"))
			{
				java.net.URI u = new java.net.URI(dialog.pathField.getText());
				File f = FileUtils.uriToFile(u);

				if (!f.exists())
					throw new FileNotFoundException(f.getAbsolutePath() + " does not exist");
				if (!f.canRead())
					throw new IOException(f.getAbsolutePath() + " does not exist");

				byte[] content = FileUtils.fetchWithProgress(f.toURI().toURL(), dialog, "File Connection", "Loading DTD/Schema " + f.getName(), true);
				// A null result leaves the dialog open and popupData unchanged.
				if (content != null)
				{
					dialog.popupData.content = content;
					dialog.popupData.systemId = f.getAbsolutePath();
					dialog.popupData.setAction(true);
					dialog.dispose();
				}
			}
			else if (dialog.pathField.getText().toLowerCase().startsWith("http:"))
			{
				URL url = new URL(dialog.pathField.getText());
				byte[] content = FileUtils.fetchWithProgress(new URL(dialog.pathField.getText()), dialog, "Http Connection", "Loading DTD/Schema " + url.getHost(), true);
				if (content != null)
				{
					dialog.popupData.content = content;
					// For http the system id is the text as typed, while the file branches use the
					// absolute local path.
					dialog.popupData.systemId = dialog.pathField.getText();
					dialog.popupData.setAction(true);
					dialog.dispose();
				}
			}
			else //no file, no http
			{
				File f;

				// Expand system id

				String expanded = org.apache.xerces.impl.XMLEntityManager.expandSystemId(dialog.pathField.getText(),
						dialog.popupData.baseUri, false);

				System.out.println("Expanded user uri " + expanded);

				// If expansion yields null, the raw text is used as a path, relative to the
				// working directory when not absolute.
				if (expanded != null)
				{
					if (expanded.toLowerCase().startsWith("file:"))
					{
						java.net.URI u = new java.net.URI(expanded);
						f = FileUtils.uriToFile(u);
					}
					else
						f = new File(expanded);
				}
				else
					f = new File(dialog.pathField.getText());

				if (!f.exists())
					throw new FileNotFoundException(f.getAbsolutePath() + " does not exist");
				if (!f.canRead())
					throw new IOException(f.getAbsolutePath() + " does not exist");

				byte[] content = FileUtils.fetchWithProgress(f.toURI().toURL(), dialog, "File Connection", "Loading DTD/Schema " + f.getName(), true);
				if (content != null)
				{
					dialog.popupData.content = content;
					dialog.popupData.systemId = f.getAbsolutePath();
					dialog.popupData.setAction(true);
					dialog.dispose();
				}
			}
		}
		catch (java.io.FileNotFoundException ex)
		{
			// FileNotFoundException is caught ahead of IOException because it is a subclass and
			// would otherwise get the generic IO message.
			JOptionPane.showMessageDialog(dialog, "Specfy an existing file", "File Path Error", JOptionPane.ERROR_MESSAGE);
			return;
		}
		catch (org.apache.xerces.util.URI.MalformedURIException ex)
		{
			JOptionPane.showMessageDialog(dialog, ex.toString(), "File syntax error", JOptionPane.ERROR_MESSAGE);
		}
		catch (java.io.IOException ex)
		{
			JOptionPane.showMessageDialog(dialog, ex.toString(), "File IO Error", JOptionPane.ERROR_MESSAGE);
			return;
		}
		catch (java.net.URISyntaxException ex)
		{
			JOptionPane.showMessageDialog(dialog, ex.toString(), "File syntax error", JOptionPane.ERROR_MESSAGE);
			return;
		}
		catch (Exception ex)
		{
			JOptionPane.showMessageDialog(dialog, ex.toString(), "IO Error", JOptionPane.ERROR_MESSAGE);
			return;
		}

	} 
}
