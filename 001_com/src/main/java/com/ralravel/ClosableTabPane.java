/*
 * Tab pane whose tabs carry a wrapped icon that works as a close control, whose listeners can veto
 * closing, and which switches between a normal and a maximized mode. Each addTab overload wraps
 * the tab icon in a TabAlignedIcon. When the pointer hovers or presses on that icon's bounds, the
 * pane swaps in another icon and records the tab in activeTab. The handlers that leave that state
 * put a TabAlignedIcon back and reset activeTab to -1. While a tab is active, the other mouse
 * listeners are detached so only this pane sees mouse events; they are reattached on release,
 * exit, or when the pointer leaves the icon. Closing asks fireCloseRequest before removeTabAt, and
 * double clicks or the popup menu move mode between 0 and 1 through fireMaximize and fireRestore.
 */
package com.ralravel;

import java.awt.Component;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.ArrayList;
import java.util.EventListener;

import javax.swing.Icon;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

public final class ClosableTabPane extends JTabbedPane implements MouseListener,MouseMotionListener
{
    /**
     * Index of the tab whose icon is currently swapped for the hover or pressed icon, or -1 when
     * there is none; the handlers use it to put the wrapped icon back on the right tab.
     */
    private int activeTab=-1;
    /**
     * 0 until a maximize and 1 after it; it decides whether a double click or the popup menu
     * maximizes or restores, and fireRestore sets it back to 0.
     */
    private int mode=0;
    /**
     * Mouse listeners detached by saveMouseListeners, in their original order and including this
     * pane; an empty list means nothing is detached.
     */
    private ArrayList savedMouseListeners=new ArrayList();

    public ClosableTabPane ()
    {
        // The pane listens to its own mouse events, which drive the icon swapping and the closing.
        addMouseListener (this);
        addMouseMotionListener (this);
    }

    private void saveMouseListeners ()
    {
        // If listeners are already detached, a second pass would save only this pane and lose the
        // originals, so it returns early.
        if (savedMouseListeners.size ()>0)
            return;
        MouseListener listeners[]=getMouseListeners ();
        for (int i=0;i<listeners.length;++i)
        {
            savedMouseListeners.add (listeners[i]);
            removeMouseListener (listeners[i]);
        }
        // This pane stays registered so it still receives the move, release or exit that
        // reattaches the others.
        addMouseListener (this);
    }

    private void restoreMouseListeners ()
    {
        if (savedMouseListeners.size ()>0)
        {
            // The lone pane listener is removed first so that re-adding the saved list, which
            // contains it, does not register it twice.
            MouseListener listeners[]=getMouseListeners ();
            for (int i=0;i<listeners.length;++i)
            {
                removeMouseListener (listeners[i]);
            }
            for (int i=0;i<savedMouseListeners.size ();++i)
            {
                addMouseListener ((MouseListener) savedMouseListeners.get (i));
            }
            savedMouseListeners.clear ();

        }
    }

    public final void addTab (String title,Component component)
    {
        // Tabs added here get no close marker, but the icon is still wrapped so the casts in the
        // mouse handlers find a TabAlignedIcon.
        super.addTab (title,new TabAlignedIcon (this,this,null,false),component);
    }

    public final void addTab (String title,Icon icon,Component component,boolean show,String tip)
    {
        // With the marker shown, the title is padded with six spaces; setTitleAt repeats this for
        // marked tabs so a renamed tab keeps the same padding.
        if (show)
            super.addTab (title+"      ",new TabAlignedIcon (this,this,icon,true),component,tip);
        else
            super.addTab (title,new TabAlignedIcon (this,this,icon,false),component,tip);
    }

    public final void addTab (String title,Icon icon,Component component)
    {
        super.addTab (title,new TabAlignedIcon (this,this,icon,false),component);
    }

    public final void setTitleAt (int index,String title)
    {
        // Assumes the tab icon is a TabAlignedIcon, as the addTab overloads install; its marker
        // flag decides whether the padding is reapplied.
        if (((TabAlignedIcon) getIconAt (index)).isShowTabMarker ())
            super.setTitleAt (index,title+"      ");
        else
            super.setTitleAt (index,title);
    }

    public final void addTab (String title,Icon icon,Component component,String tip)
    {
        // Unlike the overload with a show flag, this one never shows the marker.
        super.addTab (title,new TabAlignedIcon (this,this,icon,false),component,tip);
    }


    /* (non-Javadoc)
     * @see java.awt.event.MouseListener#mouseClicked(java.awt.event.MouseEvent)
     */
    public final void mouseClicked(MouseEvent e)
    {
        switch (e.getButton ())
        {
            case MouseEvent.BUTTON1:
                int tab=getUI ().tabForCoordinate (this,e.getX (),e.getY ());
                if (tab<0)
                    return;
                // Only a left double click on a tab toggles the mode: mode 0 maximizes and mode 1
                // restores. Clicks outside the tab area returned above.
                if (e.getClickCount ()==2)
                {
                    switch (mode)
                    {
                        case 0 :
                            fireMaximize (tab);
                            break;
                        case 1 :
                            fireRestore (tab);
                            break;
                    }
                }
                break;
        }
    }

    /* (non-Javadoc)
     * @see java.awt.event.MouseListener#mouseEntered(java.awt.event.MouseEvent)
     */
    public final void mouseEntered(MouseEvent e)
    {
        // Reattaches listeners detached while the pointer was over a close icon, so they are not
        // left detached when the pointer left the pane.
        restoreMouseListeners ();
        if (getTabCount ()>0)
        {
            getUI ().tabForCoordinate (this,e.getX (),e.getY ());
        }
    }

    /* (non-Javadoc)
     * @see java.awt.event.MouseListener#mouseExited(java.awt.event.MouseEvent)
     */
    public final void mouseExited(MouseEvent e)
    {
        restoreMouseListeners ();
        if (getTabCount ()>0)
        {
            int index=getUI ().tabForCoordinate (this,e.getX (),e.getY ());
            // The exit point is outside every tab, so the active tab's wrapped icon is put back
            // with the marker shown.
            if (index<0)
            {
                if (activeTab>=0)
                {
                    Icon delegate=(((TabAlignedIcon) getIconAt (activeTab)).getWrappedIcon ());
                    setIconAt (activeTab,new TabAlignedIcon (this,this,delegate,true));
                    activeTab=-1;
                }
            }
        }
    }

    /* (non-Javadoc)
     * @see java.awt.event.MouseListener#mousePressed(java.awt.event.MouseEvent)
     */
    public final void mousePressed(MouseEvent e)
    {
        switch (e.getButton ())
        {
            case MouseEvent.BUTTON1:

                // A left press on a tab's icon arms it: the tab shows a RedCrossIcon, is
                // remembered in activeTab, and only this pane handles the mouse until release. The
                // close itself waits for mouseReleased.
                int pressIndex=getUI ().tabForCoordinate (this,e.getX (),e.getY ());
                if (pressIndex<0)
                    return;
                Rectangle iconRect=((TabAlignedIcon) getIconAt (pressIndex)).getIconBounds ();
                if (iconRect.contains (e.getX (),e.getY ()))
                {
                    Icon delegate=(((TabAlignedIcon) getIconAt (pressIndex)).getWrappedIcon ());
                    setIconAt (pressIndex,new RedCrossIcon (this,this,delegate));
                    activeTab=pressIndex;

                    saveMouseListeners ();
                    break;
                }
                break;
            // isPopupTrigger is true on press on some platforms and on release on others, which is
            // why mouseReleased also calls showPopupMenu.
            default:
                showPopupMenu (e);
                break;
        }
    }

    private void showPopupMenu (MouseEvent e)
    {
        if (e.isPopupTrigger())
        {
            // The menu opens only when the deepest component under the pointer is the pane itself,
            // so clicks inside a tab's content are ignored.
            Component component=SwingUtilities.getDeepestComponentAt ((Component) e.getSource (),e.getX (),e.getY ());
                        if (component==ClosableTabPane.this)
                        {
                            final int tab=getUI ().tabForCoordinate (this,e.getX (),e.getY ());
                            if (tab<0)
                                return;
                            final JPopupMenu menu=new JPopupMenu ("Menu");
                            // Close is offered only for tabs whose icon shows the marker.
                            if (((TabAlignedIcon) getIconAt (tab)).isShowTabMarker ())
                            {
                                JMenuItem closeItem=new JMenuItem ("Close");
                                menu.add (closeItem);
                                closeItem.addActionListener (new CloseTabListener (this,tab,e));
                            }
                            // After it comes exactly one of Maximize or Restore, matching the
                            // current mode.
                            switch (mode)
                            {
                                case 0 :
                                    JMenuItem maximizeItem=new JMenuItem ("Maximize");
                                    menu.add (maximizeItem);
                                    maximizeItem.addActionListener (new SelectTabListener (this,tab));
                                    break;
                                case 1 :
                                    JMenuItem restoreItem=new JMenuItem ("Restore");
                                    menu.add (restoreItem);
                                    restoreItem.addActionListener (new RestoreTabAction (this,tab));
                                    break;
                            }

                            menu.show (ClosableTabPane.this,e.getX (),e.getY ());
                        }

                }
    }

    public final boolean closeTab (int index)
    {
        // Any veto returns false. A listener may remove or reorder tabs while answering, so the
        // tab is removed only if the same component is still at that index, and true is returned
        // only then.
        Component component=getComponentAt (index);
        boolean ok=fireCloseRequest (index);
        if (!ok)
            return false;
        else if (index<getTabCount () && component==getComponentAt (index))
        {
                    removeTabAt (index);
                    return true;
        }
        return false;
    }

    public final void removeTabAt (int index)
    {
          // The selection is remembered so the method can tell whether the removal put another
          // component at the same selected index.
          int selectedIndex=getSelectedIndex ();
          Component selectedComponent=getSelectedComponent ();
          {
            super.removeTabAt (index);
            updateUI ();
            int index1=getSelectedIndex ();
            Component selectedComponent1=getSelectedComponent ();
            // Example: removing the selected tab 1 of three leaves index 1 selected but now
            // holding the former tab 2, so listeners are told about the new selected component.
            if (index1==index && selectedComponent!=selectedComponent1)
                fireStateChanged ();
            // Removing the last tab leaves nothing maximized, so the pane returns to mode 0 and
            // the listeners get onCancel.
            if (getTabCount ()==0)
            {
                fireRestore (-1);
            }
            // Indices shift after a removal, so a remembered active tab would be stale.
            activeTab=-1;
          }

    }

    /* (non-Javadoc)
     * @see java.awt.event.MouseListener#mouseReleased(java.awt.event.MouseEvent)
     */
    public final void mouseReleased(MouseEvent e)
    {
        // A release ends any armed press, so listeners are reattached before anything else
        // happens.
        restoreMouseListeners ();
        int index=getUI ().tabForCoordinate (this,e.getX(),e.getY ());

        if (index>=0)
        {
            Rectangle iconRect=((TabAlignedIcon) getIconAt (index)).getIconBounds ();
            // Closing needs the press and the release on the icon of the same tab. Example: a
            // press on tab 2's icon sets activeTab to 2; a release on tab 3's icon fails this
            // check, so tab 2's icon is put back and nothing closes.
            if (iconRect.contains (e.getX (),e.getY ()) && activeTab==index)
            {
            Component component=getComponentAt (index);
            boolean ok=fireCloseRequest (activeTab);
            if (ok)
            {
                // This is the same stale-index guard as in closeTab, since a listener may have
                // changed the tabs.
                if (index<getTabCount () && component==getComponentAt (index))
                {
                    removeTabAt (index);
                    e.consume ();
                }
            }
            else
            {
                // Vetoed: the red cross is dropped and the normal marked icon is shown again.
                Icon delegate=(((TabAlignedIcon) getIconAt (activeTab)).getWrappedIcon ());
                setIconAt (activeTab,new TabAlignedIcon (this,this,delegate,true));
            }
            activeTab=-1;
            // Returning here skips the popup check for a release on the close icon.
            return;

            }
            else
            {
                // Released on a tab but away from the armed icon: the tab is disarmed without
                // closing.
                if (activeTab>=0)
                {
                    Icon delegate=(((TabAlignedIcon) getIconAt (activeTab)).getWrappedIcon ());
                    setIconAt (activeTab,new TabAlignedIcon (this,this,delegate,true));
                    activeTab=-1;
                }

            }

        }
        else
        if (activeTab>=0)
        {
            // Released outside all tabs: the tab is disarmed.
            Icon delegate=(((TabAlignedIcon) getIconAt (activeTab)).getWrappedIcon ());
            setIconAt (activeTab,new TabAlignedIcon (this,this,delegate,true));
            activeTab=-1;
        }

        // This is reached for every release that is not on the active tab's icon, and opens the
        // menu on platforms that trigger popups on release.
        showPopupMenu (e);
    }


    /* (non-Javadoc)
     * @see java.awt.event.MouseMotionListener#mouseDragged(java.awt.event.MouseEvent)
     */
    public final void mouseDragged(MouseEvent e)
    {
        int index=getUI ().tabForCoordinate (this,e.getX (),e.getY ());
        if (index<0)
            return;
        Rectangle iconRect=((TabAlignedIcon) getIconAt (index)).getIconBounds ();

        // Dragging off the icon while still over a tab disarms it, so a later release cannot close
        // it. Dragging outside all tabs returned above, and mouseReleased then disarms.
        if (!iconRect.contains (e.getX (),e.getY ()))
        {
            if (activeTab>=0)
            {
                Icon delegate=(((TabAlignedIcon) getIconAt (activeTab)).getWrappedIcon ());
                setIconAt (activeTab,new TabAlignedIcon (this,this,delegate,true));
                activeTab=-1;
            }

        }

    }


    /* (non-Javadoc)
     * @see java.awt.event.MouseMotionListener#mouseMoved(java.awt.event.MouseEvent)
     */
    public final void mouseMoved(MouseEvent e)
    {
        int index=getUI ().tabForCoordinate (this,e.getX (),e.getY ());
        // Off the tabs: listeners are reattached and any swapped icon is put back.
        if (index<0)
        {
            restoreMouseListeners ();
            if (activeTab>=0)
            {
                Icon delegate=(((TabAlignedIcon) getIconAt (activeTab)).getWrappedIcon ());
                setIconAt (activeTab,new TabAlignedIcon (this,this,delegate,true));
                activeTab=-1;
            }
            return;
        }
        Rectangle iconRect=((TabAlignedIcon) getIconAt (index)).getIconBounds ();

        // Hovering on the icon shows an ErrorIconPopup, makes the tab active and detaches the
        // other listeners; anywhere else on a tab undoes that.
        if (iconRect.contains (e.getX (),e.getY ()))
        {
            Icon delegate=(((TabAlignedIcon) getIconAt (index)).getWrappedIcon ());
            setIconAt (index,new ErrorIconPopup (this,this,delegate));
            activeTab=index;

            saveMouseListeners ();

        }
        else
        {
            restoreMouseListeners ();
            if (activeTab>=0)
            {
                Icon delegate=(((TabAlignedIcon) getIconAt (activeTab)).getWrappedIcon ());
                setIconAt (activeTab,new TabAlignedIcon (this,this,delegate,true));
                activeTab=-1;
            }

        }

    }

	public final void addTabListener (OkCancelListener listener)
	{
		// Stored in JComponent's listener list under OkCancelListener, the key that all three fire
		// methods read.
		listenerList.add (OkCancelListener.class,listener);
	}

	public final void removeTabListener (OkCancelListener listener)
	{
		listenerList.remove (OkCancelListener.class,listener);
	}

	private EventListener[] getTabListeners ()
	{
		return getListeners (OkCancelListener.class);
	}

	protected final boolean fireCloseRequest (int index)
	{
		// Each OkCancelListener is asked in turn and the first false answer stops the loop and is
		// returned; with no listeners the answer is true. One IndexEvent carrying the index is
		// built on first need and shared by all listeners.
		IndexEvent event=null;
		final EventListener[] list=getTabListeners ();
		boolean ok=true;
		for (int i=0;i<list.length;++i)
		{
			if(list[i] instanceof OkCancelListener )
			{
				if (event==null)
				{
				    event=new IndexEvent (this,index);
				}

				OkCancelListener cancelListener=(OkCancelListener)list[i];
				ok=cancelListener.accept (event);
				if (!ok)
					return ok;
			}
		}
		return ok;
	}

    protected final void fireMaximize (int index)
    {
        // Calls onOk on every listener, then switches to mode 1 even when there are no listeners.
        ResolveEvent event=null;
        final EventListener[] list=getTabListeners ();
        for (int i=0;i<list.length;++i)
        {
            if(list[i] instanceof OkCancelListener )
            {
                if (event==null)
                {
                    event=new ResolveEvent (this,index);
                }

                OkCancelListener cancelListener=(OkCancelListener)list[i];
                cancelListener.onOk ();
            }
        }
        mode=1;
    }
    protected final void fireRestore (int index)
    {
        // Calls onCancel on every listener, then switches back to mode 0; removeTabAt passes -1
        // when the last tab is gone.
        IndexedEvent event=null;
        final EventListener[] list=getTabListeners ();
        for (int i=0;i<list.length;++i)
        {
            if(list[i] instanceof OkCancelListener )
            {

                if (event==null)
                    event=new IndexedEvent (this,index);
                OkCancelListener cancelListener=(OkCancelListener)list[i];
                cancelListener.onCancel ();
            }
        }
        mode=0;
    }

}
