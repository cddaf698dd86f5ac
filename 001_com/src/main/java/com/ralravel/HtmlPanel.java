package com.ralravel;

import com.dd.html.HTMLSource;
import com.dd.resources.images.ImageResourceLoader;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.JToolBar;

/**
 * Editor tab for an HTML source. It builds a panel with a toolbar above the inherited tab area,
 * holds one BrowserFrame child, and takes its title and description from the source's name and
 * tooltip.
 */
public final class HtmlPanel extends TabbedEditorPane {

	private HTMLSource htmlSource;
	
	public HtmlPanel(EventHandlerManager manager,HTMLSource html) {
		super(manager);
		this.htmlSource=html;
		JPanel panel = new JPanel(new BorderLayout());
		toolBar = new JToolBar();
		setTitle(htmlSource.getName());
		setDescription(htmlSource.getToolTip());
		icon = new ImageIcon(ImageResourceLoader.class.getResource("htmlObject.gif"));
		panel.add(toolBar, BorderLayout.NORTH);
		panel.add(tabs, BorderLayout.CENTER);
		addChild(new BrowserFrame(html));
		// The assembled panel becomes the component that this tab pane exposes.
		component=panel;
	}
	
	@Override
	public final void clearToolBar() {
		// Each time the toolbar is cleared, the reload button and a separator are added back, so
		// they stay on the toolbar.
		super.clearToolBar();
		toolBar.add(new ReloadAction2(htmlSource));
		toolBar.addSeparator(new Dimension(16, 24));
	}
	
}
