package com.ralravel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Toggle the "maximized" state of the selected tab.
 */
final class SelectTabListener implements ActionListener {

    /**
     * Selected index.
     */
    private final int tabIndex;

    /**
     * The parent tab pane.
     */
    private ClosableTabPane tabs;

    /**
     * Constructor.
     * 
     * @param tabPane The pane.
     * @param tabIndex Selected index.
     */
    SelectTabListener(final ClosableTabPane tabPane, final int tabIndex) {
        tabs = tabPane;
        // The index is fixed at creation. If tabs are reordered later, it refers to whichever tab
        // is then at that position.
        this.tabIndex = tabIndex;
    }

    /**
     * Change the "maximized" state of the active tab.
     * 
     * @param e The Action.
     */
    public void actionPerformed(ActionEvent e) {
        // Delegates the toggle to the pane and does not check the index here.
        tabs.fireMaximize(tabIndex);
    }
}
