package com.ralravel;

import com.dd.gui.components.SourceComponentManager;

import java.awt.Component;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.event.EventListenerList;

/**
 * Parent class for the tabs in toolbar/menu switch in the sourcewindow. 
 */

public abstract class EditorTab extends EventHandlerManager
{
    /** The title of the tab to show in the taskbar */
    public String title;
    
    /** A description to describe the function of the tab, shown as the tab's tool tip */
    public String toolTip;

    /** The icon that indicates the function of the tab */
    public Icon icon;
    
    /** An optional  component to display in the source compoenent source */
    public Component component;
    
    /** If true the tab shows a close marker in the frame's tabbed pane */
    public boolean closable = false;

    /**
     * Creates a tab without content; getComponent throws until a component is set.
     */
    public EditorTab( final String title, boolean closable)
    {
       this( title, null, closable);
    }

    public EditorTab( final String title, Component content, boolean closable)
    {
      super();
      new EventListenerList();
      this.title = title;
      this.component = content;
      this.closable = closable;
    }

    /**
     * @return Returns the component.
     */
    public final Component getComponent()
    {
        // A null component is reported as an IllegalStateException instead of being returned.
        if( this.component == null)
        {
          throw new IllegalStateException( "Component cannot be null");
        }
        return this.component;
    }

    /**
     * Sets the title and updates the tab when the parent is a source component manager.
     *
     * @param title The desired title to set the title to.
     */
    public final void setTitle( String title)
    {
      this.title = title;
      if( this.parentManager != null && this.parentManager instanceof SourceComponentManager)
      {
        ((SourceComponentManager)this.parentManager).updateTabforComponent( this);
      }
    }
    /**
     * Like setTitle, this refreshes the tab only when the parent is a SourceComponentManager.
     */
    public final void setDescription( String _desc)
    {
      this.toolTip = _desc;
      if( this.parentManager != null && this.parentManager instanceof SourceComponentManager)
      {
        ((SourceComponentManager)this.parentManager).updateTabforComponent( this);
      }
    }

    /**
     * Subscribes to DeclarationIndex. handleEvent then reacts only to NodeSchemaSource events.
     */
    public Class[] getEvents()
    {
      return new Class[]{ DeclarationIndex.class };
    }

    public void handleEvent( final DeclarationIndex ev)
    {
      // The handlingEvent flag drops events that arrive while one is being handled, so onSelect
      // cannot recurse through events it raises.
      if( ! this.handlingEvent)
      {
        this.handlingEvent = true;
        if( ev instanceof NodeSchemaSource)
        {
          onSelect();
        }  
        this.handlingEvent = false; 
      }
    }

    /**
     * Hook for subclasses, called on NodeSchemaSource events. It does nothing by default.
     */
    public void onSelect()
    {

    }

    /**
     * Returns true whatever the closable field holds. Subclasses may override it.
     */
    public boolean canLeave()
    {
      return true;
    }

    public void onTabSelected()
    {

    }

    /**
     * Closing is allowed by default. Subclasses override this to keep the tab open.
     */
    public boolean canClose()
    {
      return true;
    }
    
    public abstract Action[] getToolbarActions();
    public abstract Action[] getMenuActions( Object event);

}
