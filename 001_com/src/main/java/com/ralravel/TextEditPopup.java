package com.ralravel;

import com.dd.gui.popup.Popup;

import javax.swing.JEditorPane;
import javax.swing.JFrame;

/**
 * Modal popup holding an editor pane
 */
public final class TextEditPopup extends Popup{

  public PluginListVO content = null;
  JEditorPane editorPane = new JEditorPane();

  /**
   * @param frame parent frame
   * @param title title of the dialog window
   * @param modal ignored, the popup is always modal
   * @param data content used to initialize
   */
  public TextEditPopup(JFrame frame, String title, boolean modal, PluginListVO data){
    // The modal argument is ignored; true is always passed.
    super(frame, title, true, false);
    // Keeps a reference to data in content; the object is not copied.
    content = (PluginListVO)data;
  }
}
