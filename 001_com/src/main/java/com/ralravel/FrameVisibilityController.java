/*
 * Handles OK/cancel and tab-close requests for the main frame. onOk hides the header and the east
 * and south panes and maximizes the editor. onCancel clears the maximized flag, shows the header
 * and lets setPaneVisbility decide each side pane's visibility. Both end with updateLayout so the
 * changes take effect.
 */
package com.ralravel;

import com.dd.gui.components.Frame;
import com.dd.gui.components.SourceComponentManager;

import java.awt.Component;

public final class FrameVisibilityController implements OkCancelListener {

  private Frame frame;

  public FrameVisibilityController(Frame frame) {
    this.frame = frame;
  }

    @Override
    public void onOk() {
        frame.headerPanel.setVisible(false);
        frame.eastTabs.setVisible(false);
        frame.southTabs.setVisible(false);

        Frame.setEditorMaximized(frame, true);
        frame.updateLayout();
    }

       @Override
       public void onCancel() {
           Frame.setEditorMaximized(frame, false);

           frame.headerPanel.setVisible(true);
           frame.setPaneVisbility(frame.westTabs);
           frame.setPaneVisbility(frame.eastTabs);
           frame.setPaneVisbility(frame.southTabs);

           frame.updateLayout();
       }

    // closes the tab at the event's index if its editor allows it
    @Override
    public boolean accept(IndexEvent event) {
      ClosableTabPane tabbedPane = (ClosableTabPane) event.getSource();

      Component component = tabbedPane.getComponentAt(event.index);
      EditorTab sourceComponentManager
                  = Frame.findEditorTab(frame,
                                                               component);

      // A tab whose editor refuses to close stays open and false is returned. Otherwise the tab is
      // removed from its parent manager's list, which must be a SourceComponentManager for the
      // cast to succeed.
      if(sourceComponentManager.canClose()){
          ((SourceComponentManager)sourceComponentManager.getParentManager()).
              removeComponentFromList(
                  sourceComponentManager, 4);
          return true;
      }else{
          return false;
      }
    }
}
