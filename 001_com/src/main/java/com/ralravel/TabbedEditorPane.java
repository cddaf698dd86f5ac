package com.ralravel;

import java.awt.Component;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JTabbedPane;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;
import javax.swing.UIManager;

/**
 * A container for tabbed pane editors.
 */
public class TabbedEditorPane extends EditorTab
{
    //#################################################
    //                                         variables  
    //#################################################

    protected JTabbedPane tabs;
    protected JToolBar toolBar;
    /**
     * Holds EditorTab instances in the order added; findChild and getToolbarActions cast every
     * entry to EditorTab.
     */
    private List children;

    //#################################################
    //                                           methods
    //#################################################

    /**
     * CTor.
     * 
     * @param parentManager the parent manager
     */
    public TabbedEditorPane(EventHandlerManager parentManager)
    {
        super("", true);
        this.parentManager = parentManager;
        // JTabbedPane reads this UIManager default when its UI is installed in its constructor, so
        // saving it here and restoring it right after limits the zero insets to this pane.
        Insets insets = UIManager.getInsets("TabbedPane.contentBorderInsets");
        // drop the content border, except on the Mac runtime
        if (System.getProperty("mrj.version") == null)
        {
            UIManager.put("TabbedPane.contentBorderInsets", new Insets(0, 0, 0, 0));
        }
        this.tabs = new JTabbedPane(SwingConstants.BOTTOM);
        UIManager.put("TabbedPane.contentBorderInsets", insets);
        final SelectionModel m = new SelectionModel(this);
        this.tabs.setModel(m);
        this.tabs.addChangeListener(new TabSelectionListener(this));
        m.addSelectionListener(new TabLeaveChecker(this));
        this.children = new java.util.ArrayList();
        this.toolBar = new JToolBar();
    } // end constructor

    /**
     * Add a child to me. The child must have already a valid parent manager and must be initialized.
     *
     * @param child the child to be added.
     */
    public final void addChild(EditorTab child)
    {
        // Adding the same child twice gives a second tab and registers every listener a second
        // time.
        this.children.add(child);
        // Whatever parent manager the child had before is replaced by this pane.
        child.setParentManager(this);
        this.tabs.addTab(child.title, child.getComponent());
        // I will subscribe to all its events 
        addEventListener(child.getEvents(), child);
        child.addEventListener(child.getEvents(), this);
        // also I will redirect all my events to the parent.
        addEventListener(child.getEvents(), this.parentManager);
        // Events of the child's types now travel both ways: child and pane listen to each other,
        // and pane and parent manager listen to each other.
        this.parentManager.addEventListener(child.getEvents(), this);
    } // end addChild

    /**
     * Find a child by component.
     *
     * @param component the component
     * @return the child's editor tab or <CODE>null</CODE> if not found.
     */
    protected final EditorTab findChild(Component component)
    {
        for (int i = 0; i < this.children.size(); i++)
        {
            EditorTab ch = (EditorTab) this.children.get(i);
            // Matching is by identity, not equals; the first child added with that component wins.
            if (ch.getComponent() == component)
            {
                return ch;
            } // endif; found
        } // end for; all children
        return null;
    } // end findChild( Component component );

    /**
     * Populate the toolbar with icons as programed in the parameter editor tob.
     *
     * @param selectedTab the new selected child.
     */
    protected final void populateToolBar(final EditorTab selectedTab)
    {
        // toolBar is created by the constructor; a subclass that replaces it must do so before
        // its first child is added, or that tab's buttons land on the discarded bar.
        clearToolBar();
        if (selectedTab != null)
        {
            final Action acts[] = selectedTab.getToolbarActions();
            for (int i = 0; i < acts.length; i++)
            {
                // A null entry in a tab's action array stands for a separator.
                if (acts[i] == null)
                {
                    this.toolBar.addSeparator();
                }
                else
                {
                    // JToolBar.add(Action) returns the JButton it created; making it non-focusable
                    // keeps a click from taking the keyboard focus.
                    JButton b = (JButton) this.toolBar.add(acts[i]);
                    b.setFocusable(false);
                } // endif; normal
            } // end for; all actions
        } // endif( selectedTab != null );
        // Glue is added last, even with no selected tab, so the buttons stay packed at the start
        // of the bar; validate and repaint are needed because the bar changed while shown.
        this.toolBar.add(Box.createHorizontalGlue());
        this.toolBar.validate();
        this.toolBar.repaint();
    } // end populateToolBar( EditorTab selectedTab );

    /**
     * Handle an event and send it on to the parent manager too.
     *
     * @param event the received event.
     */
    public void handleEvent(DeclarationIndex event)
    {
        super.handleEvent(event);
        // also we send up the hierarchy, so the parentManager can also react on events that occur here.
        fireEvent(event);
    } // end handleEvent(..);

    /**
     * Return an array containing all Tab's actions.
     *
     * @return the actions of all children
     */
    public final Action[] getToolbarActions()
    {
        List acts = new ArrayList();
        for (int i = 0; i < this.children.size(); i++)
        {
            EditorTab child = (EditorTab) this.children.get(i);
            Action a[] = child.getToolbarActions();
            for (int j = 0; j < a.length; j++)
            {
                // Separator nulls from the children are copied as they are, so the combined array
                // can contain nulls.
                acts.add(a[j]);
            } // end for; all actions of the child
        } // end for; all children
        return (Action[]) acts.toArray(new Action[acts.size()]);
    } // end getToolbarActions();
    
    /**
     * Clear my menu toolbar bar
     */
    public void clearToolBar()
    {
        if (this.toolBar != null)
        {
            this.toolBar.removeAll();
        }
    } // end clearToolBar(..);

    /**
     * Select a child by force.
     *
     * @param child the child's to be selected.
     */
    public final void selectChild(EditorTab child)
    {
        this.tabs.setSelectedComponent(child.getComponent());
    } // end selectChild( EditorTab child );

    /**
     * No menu actions are provided here.
     *
     * @return <CODE>null</CODE>
     */
    public Action[] getMenuActions(Object receiver)
    {
        return null;
    } // end getMenuActions(..);

    /**
     * Get tool bar. 
     * @return the tool bar.
     */
    public final JToolBar getToolBar()
    {
        return this.toolBar;
    } // end getToolBar(..);
} // end class TabbedEditorPane
