/*
 * Runnable that opens each given path in order through XMLSpear.handleOpenFile, skipping the first
 * array element, so an array of length one or less opens nothing.
 */
package com.ralravel;

import com.dd.XMLSpear;

public final class OpenFilesRunnable implements Runnable {

  public OpenFilesRunnable(XMLSpear spear, String[] files) {
    this.spear = spear;
    this.files = files;
  }

  private XMLSpear spear;
  private final String[] files;

  public final void run() {

    for (int i = 1;i<files.length;i++) {
      spear.handleOpenFile(files[i]);
    }
  }
}
