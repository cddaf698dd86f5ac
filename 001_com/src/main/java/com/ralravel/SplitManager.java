/*
 * An EditorTab whose component is a JSplitPane holding child tabs. addChild makes each child, this
 * manager and the parent manager listen to one another's events. handleEvent re-fires whatever
 * reaches this manager. The toolbar offers the children's actions in the order the children were
 * added.
 */
package com.ralravel;

import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JSplitPane;
import javax.swing.UIManager;
import javax.swing.plaf.basic.BasicBorders;

public class SplitManager extends EditorTab {
    protected JSplitPane splitPane;
    private List children = new ArrayList();

    public SplitManager(EventHandlerManager parentManager, int orientation) {
        super("", true);
        this.parentManager = parentManager;
        // UIManager.put changes the look-and-feel default for every split-pane divider created
        // afterwards in the program, not only this one.
        UIManager.put("SplitPaneDivider.border", new BasicBorders.MarginBorder());
        this.splitPane = new JSplitPane(orientation);
        this.splitPane.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        this.splitPane.setContinuousLayout(true);
        this.splitPane.setOneTouchExpandable(true);
        // On resize, 70 percent of the gained or lost space goes to the left or top child.
        this.splitPane.setResizeWeight(0.7);
        this.component = this.splitPane;
    }

    public final void addChild(EditorTab child) {
        this.children.add(child);
        child.setParentManager(this);
        // Added without a constraint, the first child takes the left or top side and the next the
        // right or bottom.
        this.splitPane.add(child.getComponent());
        this.addEventListener(child.getEvents(), child);
        child.addEventListener(child.getEvents(), this);
        this.addEventListener(child.getEvents(), this.parentManager);
        this.parentManager.addEventListener(child.getEvents(), this);
    }

    public void handleEvent(DeclarationIndex event) {
        this.fireEvent(event);
    }

    public final Action[] getMenuActions(Object mo) {
        return null;
    }

    public final Action[] getToolbarActions() {
        List buttons = new ArrayList();

        for(int i = 0; i < this.children.size(); ++i) {
            EditorTab child;
            Action[] actions = (child = (EditorTab)this.children.get(i)).getToolbarActions();

            // Every child must return a non-null array here.
            for(int j = 0; j < actions.length; ++j) {
                buttons.add(actions[j]);
            }
        }

        return (Action[])buttons.toArray(new Action[buttons.size()]);
    }

    public final void setSplitPosition(int pos) {
        // pos is a percentage of the preferred width. Integer division runs first: width 850 and
        // pos 75 give 8 * 75 = 600, not 637.
        int btSize = this.splitPane.getPreferredSize().width / 100 * pos;
        this.splitPane.setDividerLocation(btSize);
    }
}
