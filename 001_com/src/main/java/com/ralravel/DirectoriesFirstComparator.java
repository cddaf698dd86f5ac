/*
 * Orders FileTypeFile entries so that directories come before other files, using the files' own
 * compareTo within each group.
 */
package com.ralravel;

import java.util.Comparator;

final class DirectoriesFirstComparator implements Comparator {

	DirectoriesFirstComparator(FileSystemTreeModel fileSystemTreeModel) {
	}

	/**
	 * For example, a directory compared with a plain file gives -1, and the reverse order gives 1.
	 */
	public final int compare(Object arg0, Object arg1) {
		FileTypeFile file = (FileTypeFile) arg0;
		FileTypeFile file1 = (FileTypeFile) arg1;
		if (file.isDirectory()) {
			if (file1.isDirectory()) {
				return file.compareTo(file1);
			} else {
				return -1;
			}
		}
		if (file1.isDirectory()) {
			return 1;
		}
		return file.compareTo(file1);
	}
}
