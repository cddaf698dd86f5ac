/*
 * Opens a file chooser over the main frame, offering a filter for dtd, rng and rnc schema files.
 * When the user approves a file, its absolute path is written into the dialog's name field, where
 * the dialog's OK handler later reads it.
 */
package com.ralravel;

import com.dd.gui.components.Frame;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JFileChooser;

public final class ChooseSchemaAction implements ActionListener
{
	private NamespacePopup2 dialog;

	public ChooseSchemaAction(NamespacePopup2 dialog)
	{
		this.dialog = dialog;
	}

	public final void actionPerformed(ActionEvent e)
	{
		JFileChooser chooser = new JFileChooser();
		chooser.setDialogTitle("Choose schema");
		chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
		ArrayList<String> extensions  = new ArrayList<String>();
		extensions.add("dtd");
		extensions.add("rng");
		extensions.add("rnc");
		ExtensionFileFilter ff = new ExtensionFileFilter(extensions);
		ff.description = "schema (dtd, rng, rnc)";
		chooser.addChoosableFileFilter(ff);
		int returnVal = chooser.showOpenDialog(Frame.getInstance());
		// Cancel or an error leaves the name field unchanged; only approval with a selected file
		// updates it.
		switch (returnVal)
		{
		case JFileChooser.APPROVE_OPTION:
			if (chooser.getSelectedFile() != null)
				this.dialog.nameField.setText(chooser.getSelectedFile().getAbsolutePath());
			break;
		}
	}
}
