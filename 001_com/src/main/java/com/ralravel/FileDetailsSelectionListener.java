/*
 * Fills a two-column table with details of the file selected in a tree. On each selection change
 * every row is cleared first. If a file is selected, rows are then added for name, parent, type,
 * folder entry count or byte size, last-modified time, the read, write and hidden flags, and
 * existence. For a file that no longer exists, the defaults stay: type "file", size 0, an empty
 * date and false flags.
 */
package com.ralravel;

import java.io.File;
import java.util.Date;

import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.table.DefaultTableModel;

/**
 * Class to enable file details
 */
final class FileDetailsSelectionListener implements TreeSelectionListener
{
	private ProjectPanel mainWindow;
	private final JTable fileTable;

	FileDetailsSelectionListener(ProjectPanel mainWindow, JTable fileTable)
	{
		this.mainWindow = mainWindow;
		this.fileTable = fileTable;
	} //constructor

	/**
	 * gets called if the file selection has changed
	 */
	public final void valueChanged(TreeSelectionEvent e)
	{
		if (e.getSource() instanceof JTree)
		{
			JTree tree = (JTree) e.getSource();
			// Tree nodes are taken to be File objects; null means nothing is selected, which
			// leaves the table empty.
			File selectedFile = (File) tree.getLastSelectedPathComponent();
			DefaultTableModel model = (DefaultTableModel) this.fileTable.getModel();

			// First remove the rows from the data table
			if (fileTable.getModel().getRowCount() > 0)
				for (int i = fileTable.getModel().getRowCount() - 1; i >= 0; i--)
					model.removeRow(i);

			if (selectedFile != null)
			{
				boolean exists = selectedFile.exists();
				int fileCount = 0;
				long size = 0;
				boolean isDir = false;
				boolean readable = false;
				boolean writable = false;
				boolean hidden = false;
				String lastModified = "";
				if (exists)
				{
					// With Settings.useCachedFileTypeInInfoPane off, a FileTypeFile's
					// isRealDirectory decides folder status; in every other case isDirectory is
					// used.
					if (!Settings.useCachedFileTypeInInfoPane && selectedFile instanceof FileTypeFile)
					{
						isDir = ((FileTypeFile) selectedFile).isRealDirectory();
					}
					else
						isDir = selectedFile.isDirectory();

					Date d = new Date(selectedFile.lastModified());
					lastModified = mainWindow.dateFormat.format(d);
					if (isDir)
					{
						File fl[] = selectedFile.listFiles();
						// listFiles returns null when the folder cannot be listed, so the count
						// falls back to 0.
						fileCount = (fl != null) ? fl.length : 0;
					}
					else
					{
						size = selectedFile.length();
					}
					readable = selectedFile.canRead();
					writable = selectedFile.canWrite();
					hidden = selectedFile.isHidden();
				}
				model.addRow(new String[] { "name", selectedFile.getName() });
				model.addRow(new String[] { "parent", selectedFile.getParent() });
				model.addRow(new String[] { "type", isDir ? "folder" : "file" });
				if (isDir)
				{
					model.addRow(new String[] { "fileCount", Integer.toString(fileCount) });
				}
				else
				{
					model.addRow(new String[] { "size", Long.toString(size) + " bytes" });
				}
				model.addRow(new String[] { "lastModified", lastModified });
				model.addRow(new String[] { "readable", Boolean.toString(readable) });
				model.addRow(new String[] { "writable", Boolean.toString(writable) });
				model.addRow(new String[] { "hidden", Boolean.toString(hidden) });
				model.addRow(new String[] { "exists", Boolean.toString(exists) });
			}
		}
	} //valueChanged()

} //FileDetailsSelectionListener
