package com.ralravel;

import com.dd.gui.components.Frame;
import com.dd.gui.components.SourceComponentManager;

import java.awt.Component;
import java.util.ArrayList;

/**
 * Listener for the editor tab pane
 */
public final class FrameVisibilityListener implements OkCancelListener{

  private Frame frame;

  public FrameVisibilityListener(Frame frame){
    this.frame = frame;
  }

  /**
   * Close the editor shown in the tab at the event's index
   * @param evt IndexEvent
   * @return true if the editor was closed, otherwise false
   */
  public final boolean accept(IndexEvent evt){
    ClosableTabPane tabPane = (ClosableTabPane)evt.getSource();
    Component component = tabPane.getComponentAt(evt.index);

    EditorTab ef = null;
    // Classic editors are searched before schema pages. The labeled break leaves ef at the match.
    search: {
      /* check classical editors */
      for(int i = 0; i<frame.componentManagers.size(); i++){
        com.dd.gui.components.SourceComponentManager scm = (com.dd.gui.components.SourceComponentManager)frame.componentManagers.get(i);
        ArrayList<Object> am = scm.getCenterComponents();
        for(int j = 0; j<am.size(); j++){
          ef = (EditorTab)am.get(j);
          if (component==ef.getComponent())
            break search;
        }
      }

      /* check schema pages */
      ArrayList<Object> com = frame.schemaManager.getCenterComponents();
      for(int i = 0; i<com.size(); i++){
        ef = (EditorTab)com.get(i);
        if(component==ef.getComponent())
          break search;
      }
      // Reached only when no editor owns the tab component.
      ef = null;
    }

    // Only when the editor agrees to close is its manager removed from the frame, detached and
    // emptied, and true returned.
    if(ef != null && ef.canClose()){
      /* everything should closed correctly, so remove it */
      frame.componentManagers.remove(ef.getParentManager());
      ((SourceComponentManager)ef.getParentManager()).setFrame(null);
      ((SourceComponentManager)ef.getParentManager()).removeComponentFromList(ef, 1);
      return true;
    }
    return false;
  }

  /**
   * All three side panes are hidden before the editor is maximized and the layout is refreshed.
   */
  public final void onOk(){
      /* schema pane */
      frame.westTabs.setVisible(false);
      /* keybinding pane */
      frame.eastTabs.setVisible(false);
      /* plugin pane */
      frame.southTabs.setVisible(false);
      Frame.setEditorMaximized(frame, true);
      frame.updateLayout();
  }

  public final void onCancel(){
    // Leaves maximized mode first, then lets the frame decide each pane's visibility, then
    // refreshes the layout.
    Frame.setEditorMaximized(frame, false);
    /* schema pane */
    frame.setPaneVisbility(frame.westTabs);
    /* keybinding pane */
    frame.setPaneVisbility(frame.eastTabs);
    /* plugin pane */
    frame.setPaneVisbility(frame.southTabs);
    frame.updateLayout();
  }
}
