package com.ralravel;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * Text files filefilter for filechooser
 */
public final class TextFileFilter extends FileFilter implements LabelSource {
	/**
	 * Determines if the given file is accepted by this filefilter.
	 * 
	 * @param file
	 *            the file
	 * @return true if this filter accepts the file
	 */
	@Override
	public final boolean accept(File file) {
		// directories are always visible
		if (file.isDirectory()) {
			// Directories pass so that the chooser can still navigate into them.
			return true;
		}

		// Extract the extension: the substring after the last dot.
		String name = file.getName();
		String extension = null;
		int pos = name.lastIndexOf('.');
		// pos > 0 gives names like ".txt" no extension, and the upper bound does the same for
		// names ending in a dot.
		if (pos > 0 && pos < (name.length() - 1)) {
			// Lowercased, so "NOTES.TXT" is accepted as well.
			extension = name.substring(pos + 1).toLowerCase();
		}

		// If the last characters are "txt" then accept.
		if (null != extension) {
			if (extension.equals("txt")) {
				return true;
			}
			return false;
		}

		// Otherwise reject the file.
		return false;
	}

	/**
	 * Returns a string description for this FileFilter
	 * 
	 * @return string description
	 */
	@Override
	public final String getDescription() {
		return "Text File (*.txt)";
	}

	/**
	 * Returns "txt"
	 * 
	 * @return "txt"
	 */
	@Override
	public final String getLabel() {
		return "txt";
	}
}
