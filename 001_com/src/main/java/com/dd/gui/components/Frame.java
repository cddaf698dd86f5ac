package com.dd.gui.components;

import com.ralravel.ClosableTabPane;
import com.ralravel.EditorTab;
import com.ralravel.FrameTabChangeListener;
import com.ralravel.FrameVisibilityController;
import com.ralravel.FrameVisibilityListener;
import com.ralravel.TabChangeListener;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.util.ArrayList;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * The main window. The centre pane holds one closable tab per open document (one
 * SourceComponentManager each); the west, east and south panes show the side tabs of the main
 * manager first, then those of the manager of the selected document.
 * Area codes: 1 = center, 2 = east, 3 = south, 4 = west.
 */
public class Frame extends JFrame
{
	private static Frame		   instance;
	private static final int	   DIVIDER_SIZE	   = 6;

	public SourceComponentManager  mainManager	   = new SourceComponentManager();
	public SourceComponentManager  schemaManager	 = new SourceComponentManager();
	public ArrayList			   componentManagers = new ArrayList();

	public ClosableTabPane		 centerTabs		= new ClosableTabPane();
	public ClosableTabPane		 westTabs		  = new ClosableTabPane();
	public ClosableTabPane		 eastTabs		  = new ClosableTabPane();
	public ClosableTabPane		 southTabs		 = new ClosableTabPane();
	public JPanel				  headerPanel	   = new JPanel(new BorderLayout());
	public boolean				 westPaneShown	 = false;

	private boolean				editorMaximized   = false;
	private JMenuBar			   menuBar		   = new JMenuBar();
	private JSplitPane			 eastSplit;
	private JSplitPane			 southSplit;
	private JSplitPane			 westSplit;

	private Frame()
	{
		mainManager.setFrame(this);
		setJMenuBar(menuBar);

		westTabs.setPreferredSize(new Dimension(250, 0));
		eastTabs.setPreferredSize(new Dimension(250, 0));
		southTabs.setPreferredSize(new Dimension(0, 150));
		westTabs.setVisible(false);
		eastTabs.setVisible(false);
		southTabs.setVisible(false);

		eastSplit = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, centerTabs, eastTabs);
		eastSplit.setResizeWeight(1);
		southSplit = new JSplitPane(JSplitPane.VERTICAL_SPLIT, eastSplit, southTabs);
		southSplit.setResizeWeight(1);
		westSplit = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, westTabs, southSplit);
		getContentPane().add(headerPanel, BorderLayout.NORTH);
		getContentPane().add(westSplit, BorderLayout.CENTER);

		westTabs.addChangeListener(new TabChangeListener(this));
		westTabs.addTabListener(new FrameVisibilityController(this));
		centerTabs.addChangeListener(new FrameTabChangeListener(this));
		centerTabs.addTabListener(new FrameVisibilityListener(this));
		// the east and south panes appear once they get a tab
		ChangeListener sideListener = new ChangeListener()
		{
			public void stateChanged(ChangeEvent e)
			{
				setPaneVisbility((JTabbedPane) e.getSource());
			}
		};
		eastTabs.addChangeListener(sideListener);
		southTabs.addChangeListener(sideListener);
		updateLayout();
	}

	public static Frame getInstance()
	{
		if (instance == null)
			instance = new Frame();
		return instance;
	}

	public static void setEditorMaximized(Frame frame, boolean maximized)
	{
		frame.editorMaximized = maximized;
	}

	/**
	 * Returns the tab of the main, document or schema managers whose component is the given one,
	 * or null.
	 */
	public static EditorTab findEditorTab(Frame frame, Component component)
	{
		ArrayList managers = new ArrayList(frame.componentManagers);
		managers.add(0, frame.mainManager);
		managers.add(frame.schemaManager);
		for (int i = 0; i < managers.size(); i++)
		{
			for (int area = 1; area <= 4; area++)
			{
				EditorTab tab = findTab(getComponents(
					(SourceComponentManager) managers.get(i), area), component);
				if (tab != null)
					return tab;
			}
		}
		return null;
	}

	private static EditorTab findTab(ArrayList tabs, Component component)
	{
		for (int i = 0; i < tabs.size(); i++)
		{
			if (((EditorTab) tabs.get(i)).component == component)
				return (EditorTab) tabs.get(i);
		}
		return null;
	}

	private static ArrayList getComponents(SourceComponentManager manager, int area)
	{
		switch (area)
		{
			case 1 :
				return manager.getCenterComponents();
			case 2 :
				return manager.getEastComponents();
			case 3 :
				return manager.getSouthComponents();
			default :
				return manager.getWestComponents();
		}
	}

	private static EditorTab getSavedSelection(SourceComponentManager manager, int area)
	{
		switch (area)
		{
			case 2 :
				return manager.getEastSelectedComponent();
			case 3 :
				return manager.getSouthSelectedComponent();
			default :
				return manager.getWestSelectedComponent();
		}
	}

	private ClosableTabPane getPane(int area)
	{
		switch (area)
		{
			case 1 :
				return centerTabs;
			case 2 :
				return eastTabs;
			case 3 :
				return southTabs;
			default :
				return westTabs;
		}
	}

	/**
	 * The manager of the selected document tab, or null when no document is open.
	 */
	public SourceComponentManager getComponentManager()
	{
		Component selected = centerTabs.getSelectedComponent();
		if (selected == null)
			return null;
		for (int i = 0; i < componentManagers.size(); i++)
		{
			SourceComponentManager manager = (SourceComponentManager) componentManagers.get(i);
			if (findTab(manager.getCenterComponents(), selected) != null)
				return manager;
		}
		return null;
	}

	/**
	 * The manager of the tabs that belong to no document, such as the console.
	 */
	public SourceComponentManager getDefaultManager()
	{
		return mainManager;
	}

	/**
	 * Shows the manager's document in a centre tab (once) and selects it; the side panes follow
	 * the selection.
	 */
	public void addComponentManager(SourceComponentManager manager)
	{
		manager.setFrame(this);
		EditorTab tab = manager.getSelectedComponent(1);
		if (!componentManagers.contains(manager))
		{
			componentManagers.add(manager);
			centerTabs.addTab(tab.title, tab.icon, tab.getComponent(), tab.closable, tab.toolTip);
		}
		centerTabs.setSelectedComponent(tab.getComponent());
	}

	public void removeComponentManager(SourceComponentManager manager)
	{
		int index = centerTabs.indexOfComponent(manager.getSelectedComponent(1).component);
		componentManagers.remove(manager);
		if (index >= 0)
			centerTabs.removeTabAt(index);
	}

	/**
	 * Closes the manager of the selected document.
	 * @return false when no document is open or one of its tabs refuses to close
	 */
	public boolean close()
	{
		SourceComponentManager manager = getComponentManager();
		if (manager == null)
			return false;
		ArrayList tabs = manager.getCenterComponents();
		for (int i = 0; i < tabs.size(); i++)
		{
			if (!((EditorTab) tabs.get(i)).canClose())
				return false;
		}
		EditorTab tab = manager.getSelectedComponent(1);
		removeComponentManager(manager);
		manager.setFrame(null);
		manager.removeComponentFromList(tab, 1);
		return true;
	}

	public void addMenu(JMenu menu)
	{
		menuBar.add(menu);
		menuBar.revalidate();
	}

	/**
	 * Re-applies the tab's title and tool tip to its tab in the area.
	 */
	public void updateTab(EditorTab tab, int area)
	{
		ClosableTabPane pane = getPane(area);
		int index = pane.indexOfComponent(tab.component);
		if (index >= 0)
		{
			pane.setTitleAt(index, tab.title);
			pane.setToolTipTextAt(index, tab.toolTip);
		}
	}

	/**
	 * Brings the area's tabs in line with the managers' component lists.
	 */
	public void refreshTabs(int area)
	{
		if (area != 1)
		{
			updateState(area);
			return;
		}
		// the centre tabs are in the order of componentManagers
		for (int i = 0; i < componentManagers.size() && i < centerTabs.getTabCount(); i++)
		{
			EditorTab tab = ((SourceComponentManager) componentManagers.get(i))
				.getSelectedComponent(1);
			centerTabs.setComponentAt(i, tab.getComponent());
			updateTab(tab, 1);
		}
	}

	/**
	 * Shows in a side area the main manager's tabs and those of the selected document's manager,
	 * and reselects the tab saved for that area.
	 */
	public void updateState(int area)
	{
		ClosableTabPane pane = getPane(area);
		SourceComponentManager manager = getComponentManager();
		ArrayList tabs = new ArrayList(getComponents(mainManager, area));
		EditorTab selected = getSavedSelection(mainManager, area);
		if (manager != null)
		{
			tabs.addAll(getComponents(manager, area));
			if (getSavedSelection(manager, area) != null)
				selected = getSavedSelection(manager, area);
		}
		// tabs still wanted stay in place, so the pane is only emptied when nothing is left
		for (int i = 0; i < tabs.size(); i++)
		{
			EditorTab tab = (EditorTab) tabs.get(i);
			if (pane.indexOfComponent(tab.component) < 0)
				pane.addTab(tab.title, tab.icon, tab.getComponent(), tab.closable, tab.toolTip);
		}
		for (int i = pane.getTabCount() - 1; i >= 0; i--)
		{
			if (findTab(tabs, pane.getComponentAt(i)) == null)
				pane.removeTabAt(i);
		}
		if (selected != null && pane.indexOfComponent(selected.component) >= 0)
			pane.setSelectedComponent(selected.component);
		setPaneVisbility(pane);
	}

	/**
	 * Shows a side pane when it has tabs; while the editor is maximized a hidden pane stays
	 * hidden.
	 */
	public void setPaneVisbility(JTabbedPane pane)
	{
		pane.setVisible(pane.getTabCount() > 0 && (pane.isVisible() || !editorMaximized));
		if (pane == westTabs)
			westPaneShown = pane.isVisible();
		updateLayout();
	}

	public void updateLayout()
	{
		westSplit.setDividerSize(westTabs.isVisible() ? DIVIDER_SIZE : 0);
		eastSplit.setDividerSize(eastTabs.isVisible() ? DIVIDER_SIZE : 0);
		southSplit.setDividerSize(southTabs.isVisible() ? DIVIDER_SIZE : 0);
		getContentPane().validate();
		getContentPane().repaint();
	}

	public void selectDefaultTab()
	{
		if (westTabs.getTabCount() > 0)
			westTabs.setSelectedIndex(0);
	}
}
