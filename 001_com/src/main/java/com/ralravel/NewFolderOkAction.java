/*
 * OK handler for a new-folder InputPopup that combines the directory in popupData.outputFile with
 * the typed name. If nothing exists at that path, it returns the File in inputFile as accepted and
 * closes. Otherwise it shows an error and keeps the dialog open.
 */
package com.ralravel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

public final class NewFolderOkAction implements ActionListener
{

	private InputPopup dialog;

	public NewFolderOkAction(InputPopup dialog)
	{
		this.dialog = dialog;
	}

	public final void actionPerformed(ActionEvent e)
	{
		// No directory is created here; only the File is handed back.
		File newFile = new File(this.dialog.popupData.outputFile, this.dialog.textField.getText());
		if (newFile.exists() == false)
		{
			this.dialog.popupData.inputFile = newFile;
			this.dialog.popupData.setAction(true);
			this.dialog.dispose();
		}
		else
		{
			JOptionPane.showMessageDialog(new JFrame(), "Folder already exists", "New Folder", JOptionPane.ERROR_MESSAGE);
		}
	}

}
