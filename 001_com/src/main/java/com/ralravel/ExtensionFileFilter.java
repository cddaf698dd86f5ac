/*
 * File chooser filter that shows directories, plus files whose lower-cased extension equals one of
 * the strings in the given list. Its description is the public `description` field when set;
 * otherwise it is the extensions joined with commas.
 */
package com.ralravel;

public final class ExtensionFileFilter extends javax.swing.filechooser.FileFilter {
	private java.util.ArrayList extensions = new java.util.ArrayList();
	public String description = null;
	
	public ExtensionFileFilter(java.util.ArrayList extensions) {
		this.extensions = extensions;
	}

	/*
	* accept: Used to check which file to display. Returns true or false
	*/
	@Override
	public final boolean accept(java.io.File file) {
		if (file.isDirectory())
			return true;

		String fileName = file.getName();
		String extension = null;
		// The dot must be neither the first nor the last character. So "notes.TXT" yields "txt",
		// while ".bashrc" and "file." have no extension and are rejected.
		int i = fileName.lastIndexOf('.');
		if (i > 0 && i < fileName.length() - 1)
			extension = fileName.substring(i + 1).toLowerCase();
			
		if (extension != null) {
			// List entries are compared exactly as given, so only lower-case entries can ever
			// match the lower-cased extension.
			for (int j = 0; j < extensions.size(); j++)
				if (((String)extensions.get(j)).equals(extension))
					return true;

			return false;
		}

		return false;
	}

	/*
	* getDescription: Returns the description for this filter
	*/
	@Override
	public final String getDescription() {
		if (description != null) // custom description is specified
			return description;
		
		// For a list holding "txt" and "java" this builds "txt, java"; an empty list gives an
		// empty string.
		StringBuffer buffer = new StringBuffer();
		for (int i = 0; i < extensions.size(); i ++) {
			buffer.append((i > 0 ? ", " : "") +
				((String)extensions.get(i)));
		}
			
		return buffer.toString();
	}
}
