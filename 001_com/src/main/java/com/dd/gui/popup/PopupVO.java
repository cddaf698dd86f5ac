package com.dd.gui.popup;

public class PopupVO {
  /**
   * Defaults to false, which equals ACTION_CANCEL, so an untouched value reads as cancelled.
   */
  boolean action =false;
  public final static boolean ACTION_OK = true;
  public final static boolean ACTION_CANCEL = false;
  public PopupVO(){
    
  }//end constructor()
  
  /**
   * ACTION_OK is true, so the raw flag is the answer.
   */
  public boolean isActionOk(){
    return action;
  }//end method
  
  public boolean isActionCancel(){
    return (action==ACTION_CANCEL)?true:false;
  }//end method
  
  public void setAction(boolean _action){
    action = _action;
  }//end method
  
  
}//end class VO
