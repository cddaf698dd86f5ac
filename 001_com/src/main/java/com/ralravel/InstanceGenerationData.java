/*
 * Popup value object with a label that starts empty and source and target files that start null.
 */
package com.ralravel;

import com.dd.gui.popup.PopupVO;

import java.io.File;

public final class InstanceGenerationData extends PopupVO {
  public String label = "";
  public File file = null;
  public File targetFile = null;

  public InstanceGenerationData() {
  }
}
