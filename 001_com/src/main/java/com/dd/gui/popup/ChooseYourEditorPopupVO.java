/*
 * Carries the editor choice: the plug-in list to offer and the selected content handler, plus the
 * OK or Cancel state inherited from PopupVO.
 */
package com.dd.gui.popup;

import com.dd.handler.ContentHandler;

import java.util.ArrayList;

public class ChooseYourEditorPopupVO extends PopupVO {
  ArrayList plugInList = new ArrayList();
  /**
   * Stays null until set; ChooseYourEditorPopup then defaults it to the first plug-in, if there is
   * one.
   */
  ContentHandler selectedContentHandler = null;
  
  public ChooseYourEditorPopupVO(){
    
  }//end ChooseYourEditorPopupVO()
  
  public ArrayList getPlugInList(){
    return plugInList;
  }//end method
  public void setPlugInListList(ArrayList _plugInList){
    plugInList = _plugInList;
  }//end method
  
  public ContentHandler getSelectedContentHandler(){
    return selectedContentHandler;
  }//end method
  public void setSelectedContentHandler(ContentHandler _selectedContentHandler){
    selectedContentHandler=_selectedContentHandler;
  }//end method
}//end class
