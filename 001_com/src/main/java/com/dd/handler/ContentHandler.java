package com.dd.handler;

import com.dd.gui.components.Frame;
import com.dd.pluggins.PlugIn;
import com.dd.sources.Source;

import java.io.File;

import javax.swing.ImageIcon;

/**
 * A content handler opens documents from a file or a source and describes the
 * file types it handles.
 */
public abstract class ContentHandler extends PlugIn {

  public ContentHandler(final Frame _frame) {
    super(_frame);
  }//end ContentHandler()

  public abstract void open(File sFile);
	/**
	 * Implementations may cast to their own source type; HTMLHandler requires an HTMLSource.
	 */
	public abstract void open(Source child);
  public abstract void reload();
	public abstract void saveAs();

  /**
	 * The description of type of file handled by the content handler
	 * @return String
	 */
  public abstract String getContentTypeDescription();
  
	/**
	 * A string describing the given file extension
	 * @return String Extension of file type
	 */
	public abstract String getExtensionDescription(String fileExtension);		

  /**
	 * The default icon taken as the icon of the plugin for the application
	 * @return ImageIcon
	 */
  public abstract ImageIcon getContentIcon();	
  


  /**
	 * The extensions associated with the plugin
	 * @return String[] An array on strings
	 */
	public abstract String[] getHandledExtensions();
	
	/**
	 * The icon associated with the extension
	 * @return ImageIcon Icon for the particular extension
	 */
	public abstract ImageIcon getExtensionIcon(String fileExtension);
  	
  /**
   * Returns a new, empty source of the handler's own type; HTMLHandler returns a fresh HTMLSource
   * on each call.
   */
  public abstract Source getSource();	  
}//end ContentHandler class
