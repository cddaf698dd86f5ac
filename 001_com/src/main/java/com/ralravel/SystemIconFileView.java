/*
 * File view that gives each file in a chooser the platform's system icon, taken from
 * FileSystemView.
 */
package com.ralravel;

import java.io.File;

import javax.swing.Icon;
import javax.swing.filechooser.FileSystemView;
import javax.swing.filechooser.FileView;

final class SystemIconFileView extends FileView
{
	@Override
	public final Icon getIcon(File file)
	{
		return FileSystemView.getFileSystemView().getSystemIcon(file);
	}
}
