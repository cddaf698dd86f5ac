package com.dd.handler;

import com.dd.gui.components.Frame;

/**
 * A editor plugin adds capabilities to create and edit new values. 
 */
public abstract class ContentEditor extends ContentHandler {
  /**
   * Editors are also content handlers, so PlugInManager lists them in both getContentHandlers and
   * getEditors.
   */
  public ContentEditor(final Frame _frame) {
    super(_frame);
  }//end ContentEditor()

  /**
  * Creates a new document of a particular type
  * @param _extension The chosen extension from a range of options
  */  
  public abstract void newDoc(String _extension);
  
  /**
   * Saves the contents of an editor
   */
	public abstract void save();
	
  /**
	 * The extensions associated with the editor that the editor should claim
	 * @return String[] An array on strings. The strings should match the extensions
   * of the documents to be created
	 */
	public abstract String[] getHandeldNewExtensions();	
	
}//end class
