/*
 * On each tab change, looks up the EditorTab for the selected component and passes it, possibly
 * null, to populateToolBar. It calls onTabSelected only when a tab is found.
 */
package com.ralravel;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class TabSelectionListener implements ChangeListener {
private TabbedEditorPane panel;
TabSelectionListener(TabbedEditorPane panel) {
	this.panel = panel;
}
public final void stateChanged(ChangeEvent ce) {
	EditorTab action = panel.findChild(panel.tabs.getSelectedComponent());
	panel.populateToolBar(action);
	if (action != null)
		action.onTabSelected();
}
}
