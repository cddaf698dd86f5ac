package com.ralravel;

import com.dd.gui.components.Frame;
import com.dd.gui.components.SourceComponentManager;
import com.dd.resources.images.ImageResourceLoader;
import com.dd.text.TextSource;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JToolBar;

/**
 * General tab implementation for any type of text source
 * 
 */
public final class TextSourceTab extends TabbedEditorPane
{
   private TextSource textSource;
   
   /**
    * Creates a new EditorTab with the EventHandler Manager and TextSource.<br>
    * Initializes all internal elements needed for TabbedEditorPane and sets proper toolTip and Icon
    * 
    * @param man
    * @param source
    */
   public TextSourceTab(EventHandlerManager man, TextSource source)
   {
      super(man);
      
      textSource = source;
      
      JPanel panel = new JPanel(new BorderLayout());
      toolBar = new JToolBar();

      
      setTitle(source.getName());
      setDescription(source.getToolTip());
      // The icon is loaded from the ImageResourceLoader package. This constructor loads it without
      // checking whether the resource was found.
      ImageIcon i = new ImageIcon(ImageResourceLoader.class.getResource("textObject.gif"));
      icon = i;

      //add toolBar interface in building mode
      panel.add(toolBar, BorderLayout.NORTH);
      // tabs, toolBar, icon and component are fields from TabbedEditorPane and have to be filled
      // in by this constructor.
      panel.add(tabs, BorderLayout.CENTER);

      TextEditorPanel editor = new TextEditorPanel(source);
      // The manager passed in must be a SourceComponentManager, because it is cast to one to give
      // the editor focus.
      addChild(editor);

      ((SourceComponentManager) man).setFocusComponent(editor.editor);

      //add the panel to TabbedEditorPane
      component = panel;
      
   }

   /**
    * Overide to add the tab specific properties to the ToolBar
    */
   @Override
   public final void clearToolBar()
   {
      //remove previous components
      super.clearToolBar();

      // super.clearToolBar removes the previous components first. These actions are then added
      // again each time.
      toolBar.add(new SaveAction(textSource));
      toolBar.add(new SaveAsAction());
      toolBar.add(new ReloadAction2(textSource));
      toolBar.add(new CloseAction());
      toolBar.addSeparator();
      // A second separator with a fixed 16x24 size follows the plain one.
      toolBar.addSeparator(new Dimension(16, 24));
   }
   
   /**
    * Overriden that renders a warning when the source was changed !!
    */
   @Override
   public final boolean canClose()
   {
      if(textSource.isChanged())
      {
         Object[] options = new Object[]{"Close", "Cancel"};
            int result = JOptionPane.showOptionDialog(Frame.getInstance(), "Unsaved changes in " + textSource.getName() + ". \n" + "All changes will be lost when closed!!",
            "Confirm Close", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null, options, options[0]);
            // Only "Cancel", index 1 in the options array, keeps the tab open. Any other result
            // allows closing, including closing the prompt itself.
            if(result == 1)
            {
               return false;
            }
      }
      return true;
   }
}
