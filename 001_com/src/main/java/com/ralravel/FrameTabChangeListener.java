/*
 * Reacts to a tab switch in the frame's center tabs: it disposes the find and replace dialog,
 * calls frame.updateState with 2, 4 and 3 in that order, and, when a tab is selected, queues a
 * FocusRequester for the selected manager's focus component.
 */
package com.ralravel;

import com.dd.gui.components.Frame;
import com.dd.gui.components.SourceComponentManager;

import java.awt.Color;
import java.awt.Component;

import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public final class FrameTabChangeListener implements ChangeListener{

  private Frame frame;

  public FrameTabChangeListener(Frame frame){
    this.frame = frame;

    Color background = frame.centerTabs.getBackground();
    Color foreground = frame.centerTabs.getForeground();
    Color highlight = new Color(51, 102, 153);
  }

  public final void stateChanged(ChangeEvent e){
    /* dispose find & replace */
    FindReplaceDialog3.getInstance(Frame.getInstance()).dispose();

    // getSelectedIndex is -1 when no tab is selected, so both guarded blocks are skipped in that
    // case.
    if (frame.centerTabs.getSelectedIndex()>=0){
      SourceComponentManager c = frame.getComponentManager();
      c.getContentHandler();
    }

    frame.updateState(2);
    frame.updateState(4);
    frame.updateState(3);

    if (frame.centerTabs.getSelectedIndex()>=0){
      /* set focus to the current editor */
      SourceComponentManager cm = frame.getComponentManager();
      Component comp = cm.getFocusComponent();
      // invokeLater defers the focus request until the current event has finished processing.
      SwingUtilities.invokeLater(new FocusRequester(this, comp));
    }
  }
}
