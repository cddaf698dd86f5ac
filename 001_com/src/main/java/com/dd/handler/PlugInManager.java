package com.dd.handler;

import com.dd.pluggins.PlugIn;

import java.util.ArrayList;

/**
 * A repository of the avaliable plug ins
 */
public class PlugInManager {
  protected ArrayList plugInList = new ArrayList();

  /**
   * Created lazily on the first getInstance call.
   */
  private static PlugInManager instance = null;

  private PlugInManager() {
  }//end PlugInManager()

  public static PlugInManager getInstance() {
    if (instance == null) {
      instance = new PlugInManager();
    }//end if
    return instance;
  }//end getInstance()

  /**
   * Duplicates are not checked; a plug-in added twice is listed twice.
   */
  public void addPlugIn(PlugIn plugIn) {
    plugInList.add(plugIn);
  }//end addPlugIn()

	/**
	 * First match in registration order wins. The comparison is exact and case-sensitive, so
	 * "HTML" does not match "html". Returns null when nothing matches.
	 */
	public ContentHandler getContentHandler(final String handlerExtension) {
		PlugIn tmpPlugIn= null;
		for (int i = 0; i < plugInList.size(); i++) {
			tmpPlugIn = (PlugIn)plugInList.get(i);
			if (tmpPlugIn instanceof ContentHandler) {
				final ContentHandler tmpContentHandler = (ContentHandler)tmpPlugIn;
				final String[] tmpHandledExtensions = tmpContentHandler.getHandledExtensions();
				for (int j=0; j < tmpHandledExtensions.length; j++) {
					if (tmpHandledExtensions[j].equals(handlerExtension)) {
						return tmpContentHandler;
					}//end if
				}//end for
			}//end if
		}//end for
		return null;
	}//end getContentHandler()

  /**
   * Builds a new list on each call; editors are included because ContentEditor extends
   * ContentHandler.
   */
  public ArrayList getContentHandlers() {
    ArrayList contentHandlerList = new ArrayList();
    PlugIn tmpPlugIn = null;
    for (int i = 0; i < plugInList.size(); i++) {
      tmpPlugIn = (PlugIn)plugInList.get(i);
      if (tmpPlugIn instanceof ContentHandler) {
        contentHandlerList.add(tmpPlugIn);
      }//end if
    }//end for
    return contentHandlerList;
  }//end getContentHandlers()
  
  public ArrayList getEditors() {
    ArrayList chil = new ArrayList();
    PlugIn cop = null;
    for (int i = 0; i < plugInList.size(); i++) {
      cop = (PlugIn)plugInList.get(i);
      if (cop instanceof ContentEditor) {
        chil.add(cop);
      }//end if
    }//end for
    return chil;
  }//end getEditors()

  public ArrayList getAdapters() {
    ArrayList chil = new ArrayList();
    PlugIn cop = null;
    for (int i = 0; i < plugInList.size(); i++) {
      cop = (PlugIn)plugInList.get(i);
      if (cop instanceof Adapter) {
        chil.add(cop);
      }//end if
    }//end for
    return chil;
  }//end getAdapters()

  /**
   * Returns the internal list itself, so changes made by callers change the registry.
   */
  public ArrayList getPlugIns() {
    return plugInList;
  }//end getPlugIns()

}//end class PlugInManager
