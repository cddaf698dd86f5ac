package com.ralravel;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;

import javax.swing.JTabbedPane;

/**
 * Remove the selected tab.
 */
final class CloseTabListener implements ActionListener {

    /**
     * Selected index.
     */
    private final int tabIndex;

    /**
     * Mouse event.
     */
    private final MouseEvent mouseEvent;

    /**
     * The parent tab pane.
     */
    private ClosableTabPane tabs;

    /**
     * Constructor.
     * 
     * @param tabs The tabs.
     * @param tabIndex Selected index.
     * @param mouseEvent Mouse event.
     */
    CloseTabListener(final ClosableTabPane tabs, final int tabIndex, final MouseEvent mouseEvent) {
        this.tabs = tabs;
        this.tabIndex = tabIndex;
        this.mouseEvent = mouseEvent;
    }

    /**
     * Close the active tab.
     * 
     * @param e The Action.
     */
    public void actionPerformed(ActionEvent e) {
        // The component is captured before the close request because listeners may remove or
        // reorder tabs. The tab is removed only if the index is still in range and still holds
        // that component, which avoids removing the wrong tab.
        Component tab = tabs.getComponentAt(tabIndex);
        if (tabs.fireCloseRequest(tabIndex)) {
            if ((tabIndex < tabs.getTabCount()) && (tab == tabs.getComponentAt(tabIndex))) {
                ((JTabbedPane) mouseEvent.getSource()).removeTabAt(tabIndex);
            }
        }
    }
}
