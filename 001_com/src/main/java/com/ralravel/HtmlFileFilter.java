/*
 * Swing file-chooser filter that shows directories and files whose text after the last dot is
 * "htm" in any case; "page.HTM" passes, while "page.html", ".htm" and "page." are hidden.
 */
package com.ralravel;

import java.io.File;

import javax.swing.filechooser.FileFilter;

public final class HtmlFileFilter extends FileFilter {

    //Accept all directories and all htm files.
    @Override
    public final boolean accept(File f) {
        if (f.isDirectory()) {
            return true;
        }

        String extension = null;
        String s = f.getName();
        int i = s.lastIndexOf('.');
        
        if (i > 0 &&  i < s.length() - 1) {
            extension = s.substring(i+1).toLowerCase();
        }

        if (extension != null) {
            if (extension.equals("htm")) {
                    return true;
            } else {
                return false;
            }

        }
        return false;
    }
    
    //The description of this filter
    @Override
    public final String getDescription() {
        return "HTML File (*.htm)";
    }
    
}
