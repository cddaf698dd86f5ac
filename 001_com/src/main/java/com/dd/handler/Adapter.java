package com.dd.handler;

import com.dd.gui.components.Frame;
import com.dd.pluggins.PlugIn;

import javax.swing.AbstractAction;

/**
 * An adapter of actions provided to the non menu driven compontents of a plugin
 */
public abstract class Adapter extends PlugIn {
  /**
   * Besides its own work, an adapter contributes actions to import, export and the project tree.
   */
  public Adapter(final Frame _frame) {
    super(_frame);
  }//end Adapter()

  public abstract AbstractAction[] getImportActions();

  public abstract AbstractAction[] getExportActions();	

  /**
   * _userObject is the user object of the tree node the actions are asked for.
   */
  public abstract AbstractAction[] getProjectTreeActions(final Object _userObject);


  /**
   * Does nothing by default
   */
  public void appReady() {
  }//end appReady()  
  
}//end Adapter class
