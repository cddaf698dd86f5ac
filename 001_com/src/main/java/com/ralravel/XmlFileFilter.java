/*
 * File chooser filter that shows every directory, and among files only those whose extension is
 * xml in any letter case.
 */
package com.ralravel;

import java.io.File;

import javax.swing.filechooser.FileFilter;

public final class XmlFileFilter extends FileFilter implements LabelSource {

  public final boolean accept(File f) {
    if (f.isDirectory()) {
      return true;
    }

    File curr = f;
    String extension = null;
    String name;
    int i = 0;

    // An extension exists only when the last dot is neither the first nor the last character, so
    // "a.XML" is accepted while ".xml" and "a." are rejected.
    if ((i = (name = curr.getName()).lastIndexOf('.')) > 0 && i < name.length() - 1) {
      extension = name.substring(i + 1).toLowerCase();
    }

    String ext = extension;

    if (extension != null) {
      if (ext.equals("xml")) {
              
        return true;
      } else {
        return false;
      }
    }

    return false;
  }

  //The description of this filter
  public final String getDescription() {

    return "XML File (*.xml)";
  }

  public final String getLabel() {

    return "xml";
  }
}
