package com.ralravel;

import com.dd.gui.components.Frame;
import com.dd.gui.components.SourceComponentManager;

import java.awt.Component;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Listens to the changed action from the Jtabbedspane.<br/>
 * Takes the Component from the JTabbedPane and used the frame methods to get the proper
 * EditorTab object.<br/>
 * 
 */
public final class TabChangeListener implements ChangeListener
{
   private Frame frame;

   public TabChangeListener(Frame frame)
   {
      this.frame = frame;
   }

   /**
    * On the first change the west pane is made visible. If it then holds exactly one tab, the
    * default tab is selected.
    */
   public final void stateChanged(ChangeEvent e)
   {
      //show the pane if it is not shown yet
      if (!frame.westPaneShown)
      {
         //set the panel visible
         frame.setPaneVisbility(frame.westTabs);
         
         //check the amount
         if(frame.westTabs.getTabCount() == 1)
         {
            //set active def tab
            frame.selectDefaultTab();
         }
      }

      int selected = frame.westTabs.getSelectedIndex();
      Component selectedComponent = null;
      // Only a real selection notifies the tab through onSelect. Index -1 means no tab is
      // selected.
      if (selected >= 0)
      {
         //if there is no tab selected then the result of the following should be null 
         selectedComponent = frame.westTabs.getSelectedComponent();

         //only try it if there is anything selected
         //fetch the component
         EditorTab tab = Frame.findEditorTab(frame, selectedComponent);

         if (tab != null)
         {
            //inform the EditorTab for any actions to be performed
            tab.onSelect();
         }
      }
      EditorTab editorTab = null;

      //check if there is something selected
      selectedComponent = frame.westTabs.getSelectedComponent();

      // With no selection, both the main manager and the active component manager clear their
      // saved west component.
      if (selectedComponent == null)
      {
         //there is nothing selected
         System.out.println("no component selected at West");
         frame.mainManager.saveWestSelectedComponent(null);
         if (frame.getComponentManager() != null)
         {
            // The component manager can be null, so each use of it is guarded.
            frame.getComponentManager().saveWestSelectedComponent(null);
         }
      }
      else if ((editorTab = Frame.findEditorTab(frame, selectedComponent)) != null)
      {
         //compare the parentComponentManager
         if (editorTab.getParentManager() == frame.mainManager)
         {
            //the first tab as been selected, save only the activemain manager
            frame.mainManager.saveWestSelectedComponent(editorTab);

            //reset the sourcemanager
            if (frame.getComponentManager() != null)
            {
               // A tab owned by the main manager is saved there only. The active component manager
               // is cleared.
               frame.getComponentManager().saveWestSelectedComponent(null);
            }
         }
         else
         {
            // A tab owned by another manager clears the main manager's entry. It is saved only
            // when its owner is the active component manager, and that owner must be a
            // SourceComponentManager for the cast.
            frame.mainManager.saveWestSelectedComponent(null);
            //check if the componentManager is correct
            if (frame.getComponentManager() == editorTab.getParentManager())
            {
               //set the EditorTab in the component manager
               ((SourceComponentManager) editorTab.getParentManager()).saveWestSelectedComponent(editorTab);
            }
            else
            {
               // A tab whose owner is not the active manager is saved nowhere, and the main entry
               // stays cleared.
               System.out.println("why is selectedComponent not from active manager??");
            }
         }
      }
   }
}
