package com.ralravel;

import java.awt.Component;

final class TabLeaveChecker implements TabLeaveVeto {
	private TabbedEditorPane tabHolder;

	TabLeaveChecker(TabbedEditorPane tabbedPane) {
		super();
		tabHolder = tabbedPane;
	}

	@Override
	public final boolean canLeave(int i) {
		// A negative index allows leaving. Otherwise the selected tab decides, not tab i.
		if (i >= 0) {
			Component obj = tabHolder.tabs.getSelectedComponent();
			EditorTab source = tabHolder.findChild(obj);
			if (source != null) {
				return source.canLeave();
			}
		}
		return true;
	}
}
