package com.ralravel;

import java.awt.Component;

final class TabCloseChecker implements TabCloseVeto {
	private TabbedEditorPane tabHolder;

	TabCloseChecker(TabbedEditorPane tabbedPane) {
		super();
		tabHolder = tabbedPane;
	}

	@Override
	public final boolean canClose(int i) {
		// A negative index allows closing. Otherwise the selected tab decides, not tab i.
		if (i >= 0) {
			Component obj = tabHolder.tabs.getSelectedComponent();
			EditorTab source = tabHolder.findChild(obj);
			if (source != null) {
				return source.isSelectable();
			}
		}
		return true;
	}
}
