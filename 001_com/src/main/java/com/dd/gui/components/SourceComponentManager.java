/*
 * Keeps the editor tabs of one source in four screen areas and, once a frame has been set, mirrors
 * those lists into the frame's tabbed panes. Adding, replacing and removing a tab also wires or
 * unwires event listening in both directions between the tab and this manager. Events the manager
 * receives are fired again to its own listeners. Without a frame, selections and removals only
 * change the stored fields and lists; with a frame, most of them go through the frame's tabbed
 * panes instead. The source is told which manager owns it whenever it is set.
 */
package com.dd.gui.components;

import com.dd.handler.ContentHandler;
import com.dd.sources.Source;
import com.ralravel.DeclarationIndex;
import com.ralravel.EditorTab;
import com.ralravel.EventHandlerManager;
import com.ralravel.XmlEditor;
import com.ralravel.XmlPanelBase;
import com.ralravel.DefaultOptionsBase;
import com.ralravel.TypedFile;

import java.awt.Component;
import java.util.ArrayList;

// area codes: 1 = center, 2 = east, 3 = south, 4 = west
public class SourceComponentManager extends EventHandlerManager
{
	private Source				 source;
	/**
	 * Null until setFrame is called; while it is null, every change stays in the lists and the
	 * selection fields.
	 */
	private Frame				  frame;
	private ContentHandler				 contentHandler;
	private EditorTab	centerSelectedComponent	= null;
	/**
	 * Raw lists of EditorTab; every read casts to EditorTab, so any other type put in through the
	 * getters fails with a ClassCastException at the next lookup.
	 */
	private ArrayList			  centerComponents		   = new ArrayList();
	/**
	 * Written only through saveEastSelectedComponent, which both the east setter and
	 * replacetNamedComponent call.
	 */
	private EditorTab	eastSelectedComponent	  = null;
	private ArrayList			  eastComponents			 = new ArrayList();
	private EditorTab	southSelectedComponent	 = null;
	private ArrayList			  southComponents			= new ArrayList();
	private EditorTab	westSelectedComponent	  = null;
	private ArrayList			  westComponents			 = new ArrayList();
	private Component			  focusComponent			 = null;

	/**
	 * Leaves the source, content handler and frame null; getContentHandler then returns null.
	 */
	public SourceComponentManager()
	{
	}

	/**
	 * Registers this manager with the source at once, so source must not be null.
	 */
	public SourceComponentManager(ContentHandler contentHandler, Source source)
	{
		this.contentHandler = contentHandler;
		this.source = source;
		this.source.setSourceComponentManager(this);
	}

	/**
	 * Only tabs added after this call reach the frame's panes; tabs added earlier stay in the
	 * lists alone.
	 */
	public void setFrame(Frame frame)
	{
		this.frame = frame;
	}

	/**
	 * Appends the tab to the list for its area and then, if a frame is set, shows it. A center
	 * entry makes the frame register this whole manager, while an east, south or west entry gets a
	 * new tab that is selected at once. An area outside 1 to 4 changes no list or pane, yet the
	 * tab still gets this manager as parent and still gets the listener wiring.
	 */
	public void addComponentAt(EditorTab baseComponentAction, int area)
	{
		switch (area)
		{
			case 1 :
				centerComponents.add(baseComponentAction);
				break;
			case 2 :
				eastComponents.add(baseComponentAction);
				break;
			case 3 :
				southComponents.add(baseComponentAction);
				break;
			case 4 :
				westComponents.add(baseComponentAction);
				break;
		}
		baseComponentAction.setParentManager(this);
		if (frame != null)
		{
			// tabs of the frame's main manager come before those of other managers
			int index;
			switch (area)
			{
				case 1 :
					frame.addComponentManager(this);
					break;
				case 2 :
					frame.eastTabs.addTab(baseComponentAction.title,
						baseComponentAction.icon,
						baseComponentAction.getComponent(),
						baseComponentAction.closable,
						baseComponentAction.toolTip);
					// Example: the main manager has 2 east tabs and this manager has 3 after the
					// add, so index = 2 + 3 - 1 = 4, which is the fifth tab. When the main manager
					// itself holds 3 tabs, index = 3 - 1 = 2.
					if (this == frame.mainManager)
						index = frame.mainManager.getEastComponents().size() - 1;
					else
						index = frame.mainManager.getEastComponents().size()
							+ getEastComponents().size() - 1;
					frame.eastTabs.setSelectedIndex(index);
					break;
				case 3 :
					frame.southTabs.addTab(baseComponentAction.title,
						baseComponentAction.icon,
						baseComponentAction.getComponent(),
						baseComponentAction.closable,
						baseComponentAction.toolTip);
					if (this == frame.mainManager)
						index = frame.mainManager.getSouthComponents().size() - 1;
					else
						index = frame.mainManager.getSouthComponents().size()
							+ getSouthComponents().size() - 1;
					frame.southTabs.setSelectedIndex(index);
					break;
				case 4 :
					frame.westTabs.addTab(baseComponentAction.title,
						baseComponentAction.icon,
						baseComponentAction.getComponent(),
						baseComponentAction.closable,
						baseComponentAction.toolTip);
					if (this == frame.mainManager)
						index = frame.mainManager.getWestComponents().size() - 1;
					else
						index = frame.mainManager.getWestComponents().size()
							+ getWestComponents().size() - 1;
					frame.westTabs.setSelectedIndex(index);
					break;
			}
		}
		// Registers in both directions using the tab's event classes: the tab with this manager,
		// and this manager with the tab. removeComponentAt and replacetNamedComponent undo both
		// registrations.
		addEventListener(baseComponentAction.getEvents(), baseComponentAction);
		baseComponentAction.addEventListener(baseComponentAction.getEvents(), this);
	}

	/**
	 * Finds the area holding the tab by identity, checking center, east, west and then south, and
	 * asks the frame to refresh it under that area code. Does nothing when no frame is set or when
	 * no list holds the tab.
	 */
	public void updateTabforComponent(EditorTab baseComponentAction)
	{
		if (frame == null)
			return;
		for (int i = 0; i < centerComponents.size(); i++)
		{
			if ((EditorTab) centerComponents.get(i) == baseComponentAction)
			{
				frame.updateTab(baseComponentAction, 1);
				return;
			}
		}
		for (int i = 0; i < eastComponents.size(); i++)
		{
			if ((EditorTab) eastComponents.get(i) == baseComponentAction)
			{
				frame.updateTab(baseComponentAction, 2);
				return;
			}
		}
		for (int i = 0; i < westComponents.size(); i++)
		{
			if ((EditorTab) westComponents.get(i) == baseComponentAction)
			{
				frame.updateTab(baseComponentAction, 4);
				return;
			}
		}
		for (int i = 0; i < southComponents.size(); i++)
		{
			if ((EditorTab) southComponents.get(i) == baseComponentAction)
			{
				frame.updateTab(baseComponentAction, 3);
				return;
			}
		}
	}

	/**
	 * With a frame set and at least one center entry, only the frame's panes change here: a center
	 * match makes the frame drop this whole manager, and in the other areas the matching tab is
	 * removed, but the lists are left alone. Otherwise the tab is taken out of its list directly.
	 */
	public void removeComponentAt(EditorTab baseComponentAction, int area)
	{
		if (frame != null && centerComponents.size() > 0)
		{
			switch (area)
			{
				case 1 :
					for (int i = 0; i < frame.centerTabs.getTabCount(); i++)
					{
						if (frame.centerTabs.getComponentAt(i) == baseComponentAction
							.getComponent())
							frame.removeComponentManager(this);
					}
					break;
				case 2 :
					for (int i = 0; i < frame.eastTabs.getTabCount(); i++)
					{
						if (frame.eastTabs.getComponentAt(i) == baseComponentAction
							.getComponent())
							frame.eastTabs.removeTabAt(i);
					}
					break;
				case 3 :
					for (int i = 0; i < frame.southTabs.getTabCount(); i++)
					{
						if (frame.southTabs.getComponentAt(i) == baseComponentAction
							.getComponent())
							frame.southTabs.removeTabAt(i);
					}
					break;
				case 4 :
					for (int i = 0; i < frame.westTabs.getTabCount(); i++)
					{
						if (frame.westTabs.getComponentAt(i) == baseComponentAction
							.getComponent())
							frame.westTabs.removeTabAt(i);
					}
					break;
			}
		}
		else
		{
			removeComponentFromList(baseComponentAction, area);
		}
		removeEventListener(baseComponentAction.getEvents(), baseComponentAction);
		baseComponentAction.removeEventListener(baseComponentAction.getEvents(), this);
	}

	/**
	 * ArrayList.remove drops only the first equal entry. The parent is cleared even for an unknown
	 * area or for a tab that is not in the list.
	 */
	public void removeComponentFromList(EditorTab baseComponentAction, int area)
	{
		switch (area)
		{
			case 1 :
				centerComponents.remove(baseComponentAction);
				break;
			case 2 :
				eastComponents.remove(baseComponentAction);
				break;
			case 3 :
				southComponents.remove(baseComponentAction);
				break;
			case 4 :
				westComponents.remove(baseComponentAction);
				break;
		}
		baseComponentAction.setParentManager(null);
	}

	/**
	 * Returns the first tab in the area whose title equals name. Returns null when no title
	 * matches or the area is unknown; a null name never matches.
	 */
	public EditorTab getNamedComponent(String name, int area)
	{
		switch (area)
		{
			case 1 :
				for (int i = 0; i < centerComponents.size(); i++)
				{
					EditorTab oldBaseAction = (EditorTab) centerComponents
						.get(i);
					if (oldBaseAction.title.equals(name))
					{
						return (EditorTab) centerComponents.get(i);
					}
				}
				break;
			case 2 :
				for (int i = 0; i < eastComponents.size(); i++)
				{
					EditorTab oldBaseAction = (EditorTab) eastComponents
						.get(i);
					if (oldBaseAction.title.equals(name))
					{
						return (EditorTab) eastComponents.get(i);
					}
				}
				break;
			case 3 :
				for (int i = 0; i < southComponents.size(); i++)
				{
					EditorTab oldBaseAction = (EditorTab) southComponents
						.get(i);
					if (oldBaseAction.title.equals(name))
					{
						return (EditorTab) southComponents.get(i);
					}
				}
				break;
			case 4 :
				for (int i = 0; i < westComponents.size(); i++)
				{
					EditorTab oldBaseAction = (EditorTab) westComponents
						.get(i);
					if (oldBaseAction.title.equals(name))
					{
						return (EditorTab) westComponents.get(i);
					}
				}
				break;
		}
		return null;
	}

	/**
	 * Replaces every entry in the area whose title equals name, unwiring the old tab's listeners,
	 * and the frame then rebuilds that area's tabs. For east, south and west the stored selection
	 * also moves to the new tab. The new tab gets this manager as parent and is wired up even when
	 * nothing matched, in which case it sits in no list.
	 */
	public void replacetNamedComponent(String name, int area,
		EditorTab newBaseAction)
	{
		switch (area)
		{
			case 1 :
				for (int i = 0; i < centerComponents.size(); i++)
				{
					EditorTab oldBaseAction = (EditorTab) centerComponents
						.get(i);
					if (oldBaseAction.title.equals(name))
					{
						EditorTab baseAction = ((EditorTab) centerComponents
							.get(i));
						removeEventListener(baseAction.getEvents(), baseAction);
						oldBaseAction.removeEventListener(oldBaseAction
							.getEvents(), this);
						centerComponents.set(i, newBaseAction);
						if (frame != null)
							frame.refreshTabs(1);
					}
				}
				break;
			case 2 :
				for (int i = 0; i < eastComponents.size(); i++)
				{
					EditorTab oldBaseAction = (EditorTab) eastComponents
						.get(i);
					if (oldBaseAction.title.equals(name))
					{
						EditorTab baseAction = ((EditorTab) eastComponents
							.get(i));
						removeEventListener(baseAction.getEvents(), baseAction);
						oldBaseAction.removeEventListener(oldBaseAction
							.getEvents(), this);
						// The selection check has to come before set, because afterwards the slot
						// no longer holds the old tab.
						if (getEastSelectedComponent() == (EditorTab) eastComponents
							.get(i))
						{
							saveEastSelectedComponent(newBaseAction);
						}
						eastComponents.set(i, newBaseAction);
						if (frame != null)
							frame.refreshTabs(2);
					}
				}
				break;
			case 3 :
				for (int i = 0; i < southComponents.size(); i++)
				{
					EditorTab oldBaseAction = (EditorTab) southComponents
						.get(i);
					if (oldBaseAction.title.equals(name))
					{
						EditorTab baseAction = ((EditorTab) southComponents
							.get(i));
						removeEventListener(baseAction.getEvents(), baseAction);
						oldBaseAction.removeEventListener(oldBaseAction
							.getEvents(), this);
						if (getSouthSelectedComponent() == (EditorTab) southComponents
							.get(i))
						{
							saveSouthSelectedComponent(newBaseAction);
						}
						southComponents.set(i, newBaseAction);
						if (frame != null)
							frame.refreshTabs(3);
					}
				}
				break;
			case 4 :
				for (int i = 0; i < westComponents.size(); i++)
				{
					EditorTab oldBaseAction = (EditorTab) westComponents
						.get(i);
					if (oldBaseAction.title.equals(name))
					{
						EditorTab baseAction = ((EditorTab) westComponents
							.get(i));
						removeEventListener(baseAction.getEvents(), baseAction);
						oldBaseAction.removeEventListener(oldBaseAction
							.getEvents(), this);
						if (getWestSelectedComponent() == (EditorTab) westComponents
							.get(i))
						{
							saveWestSelectedComponent(newBaseAction);
						}
						westComponents.set(i, newBaseAction);
						if (frame != null)
							frame.refreshTabs(4);
					}
				}
				break;
		}
		newBaseAction.setParentManager(this);
		addEventListener(newBaseAction.getEvents(), newBaseAction);
		newBaseAction.addEventListener(newBaseAction.getEvents(), this);
	}

	/**
	 * The center area answers with the first center entry rather than a stored selection, and
	 * throws IndexOutOfBoundsException when the center list is empty. An unknown area gives null.
	 */
	public EditorTab getSelectedComponent(int area)
	{
		switch (area)
		{
			case 1 :
				return (EditorTab) centerComponents.get(0);
			case 2 :
				return getEastSelectedComponent();
			case 3 :
				return getSouthSelectedComponent();
			case 4 :
				return getWestSelectedComponent();
		}
		return null;
	}

	/**
	 * Getter for property southComponents.
	 * @return Value of property southComponents.
	 */
	public ArrayList getSouthComponents()
	{
		// The getters return the live lists, so a caller that adds or removes entries changes what
		// this manager tracks and skips the listener wiring done in addComponentAt.
		return this.southComponents;
	}

	/**
	 * Getter for property westComponents.
	 * @return Value of property westComponents.
	 */
	public ArrayList getWestComponents()
	{
		return this.westComponents;
	}

	/**
	 * Getter for property centerComponents.
	 * @return Value of property centerComponents.
	 */
	public ArrayList getCenterComponents()
	{
		return this.centerComponents;
	}

	/**
	 * Getter for property eastComponents.
	 * @return Value of property eastComponents.
	 */
	public ArrayList getEastComponents()
	{
		return this.eastComponents;
	}

	/**
	 * Getter for property source.
	 * @return Value of property source.
	 */
	public Source getSource()
	{
		return this.source;
	}

	/**
	 * Like the constructor, this tells the new source which manager owns it; a null source throws
	 * a NullPointerException.
	 */
	public void setSource(Source source)
	{
		this.source = source;
		this.source.setSourceComponentManager(this);
	}

	/**
	 * Getter for property centerSelectedComponent.
	 * @return Value of property centerSelectedComponent.
	 */
	public EditorTab getCenterSelectedComponent()
	{
		return this.centerSelectedComponent;
	}

	/**
	 * Getter for property eastSelectedComponent.
	 * @return Value of property eastSelectedComponent.
	 */
	public EditorTab getEastSelectedComponent()
	{
		return this.eastSelectedComponent;
	}

	public EditorTab getSouthSelectedComponent()
	{
		return this.southSelectedComponent;
	}

	/**
	 * Getter for property westSelectedComponent.
	 * @return Value of property westSelectedComponent.
	 */
	public EditorTab getWestSelectedComponent()
	{
		return this.westSelectedComponent;
	}

	/**
	 * Setter for property eastSelectedComponent.
	 * @param eastSelectedComponent New value of property eastSelectedComponent.
	 */
	public void setEastSelectedComponent(EditorTab eastSelectedComponent)
	{
		// With no frame there is no pane to drive, so the choice is stored directly. With a frame,
		// only the pane's selection changes here and the field is left as it is. A tab that is not
		// in the pane changes nothing.
		if (frame == null)
		{
			saveEastSelectedComponent(eastSelectedComponent);
		}
		else
		{
			for (int i = 0; i < frame.eastTabs.getTabCount(); i++)
			{
				if (frame.eastTabs.getComponentAt(i) == (eastSelectedComponent)
					.getComponent())
				{
					frame.eastTabs.setSelectedComponent((eastSelectedComponent)
						.getComponent());
				}
			}
		}
	}

	public void setSouthSelectedComponent(EditorTab southSelectedComponent)
	{
		// Follows the same rule as setEastSelectedComponent, applied to the south pane.
		if (frame == null)
		{
			saveSouthSelectedComponent(southSelectedComponent);
		}
		else
		{
			for (int i = 0; i < frame.southTabs.getTabCount(); i++)
			{
				if (frame.southTabs.getComponentAt(i) == ((EditorTab) southSelectedComponent)
					.getComponent())
				{
					frame.southTabs.setSelectedComponent(((EditorTab) southSelectedComponent)
						.getComponent());
				}
			}
		}
	}

	/**
	 * Setter for westSelectedComponent
	 * @param westSelectedComponent New value of property westSelectedComponent.
	 */
	public void setWestSelectedComponent(EditorTab westSelectedComponent)
	{
		// Follows the same rule as setEastSelectedComponent, applied to the west pane.
		if (frame == null)
		{
			saveWestSelectedComponent(westSelectedComponent);
		}
		else
		{
			for (int i = 0; i < frame.westTabs.getTabCount(); i++)
			{
				if (frame.westTabs.getComponentAt(i) == ((EditorTab) westSelectedComponent)
					.getComponent())
				{
					frame.westTabs.setSelectedComponent(((EditorTab) westSelectedComponent)
						.getComponent());
				}
			}
		}
	}

	/**
	 * Stores the value of property eastSelectedComponent without going through
	 * the frame's tabbed pane.
	 */
	public void saveEastSelectedComponent(EditorTab eastSelectedComponent)
	{
		this.eastSelectedComponent = eastSelectedComponent;
	}

	/**
	 * Stores the south selection without touching the frame's pane.
	 */
	public void saveSouthSelectedComponent(EditorTab southSelectedComponent)
	{
		this.southSelectedComponent = southSelectedComponent;
	}

	/**
	 * Stores the value of property westSelectedComponent without going through
	 * the frame's tabbed pane.
	 */
	public void saveWestSelectedComponent(EditorTab westSelectedComponent)
	{
		this.westSelectedComponent = westSelectedComponent;
	}

	/**
	 * Getter for property contentHandler.
	 * @return Value of property contentHandler.
	 */
	public ContentHandler getContentHandler()
	{
		return this.contentHandler;
	}

	/**
	 * Returns a new array on each call, naming the event classes this manager declares;
	 * handleEvent receives those events.
	 */
	@Override
	public Class[] getEvents()
	{
		return new Class[]{XmlEditor.class, XmlPanelBase.class, TypedFile.class,
						   DefaultOptionsBase.class};
	}

	@Override
	public void handleEvent(DeclarationIndex declarationIndex)
	{
		// relay the event to this manager's own listeners
		fireEvent(declarationIndex);
	}

	public Component getFocusComponent()
	{
		return focusComponent;
	}

	public void setFocusComponent(Component focusComponent)
	{
	    this.focusComponent = focusComponent;
	}
}
