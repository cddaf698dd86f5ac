/*
 * Accepts only directories; subclasses supply the description.
 */
package com.ralravel;

import java.io.File;

import javax.swing.filechooser.FileFilter;

abstract class DirectoryFileFilter extends FileFilter {
    public boolean accept(final File f) {
        return (f.isDirectory());
    }
}
