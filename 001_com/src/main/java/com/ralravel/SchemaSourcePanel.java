/*
 * An editor handler for one XMLSource that places a toolbar over tabbed child views: a table, an
 * optional tree outline and the XML source. XSD or DTD validation is chosen with radio buttons in
 * one ButtonGroup. Their initial states mirror source.getSchemaValidationType(), where 0 is xsd, 1
 * is dtd and -1 is unknown, and change listeners carry selections back to the source. clearToolBar
 * rebuilds the toolbar, canClose asks for confirmation when there are unsaved changes, and
 * setIndex switches tabs by view id.
 */
package com.ralravel;

import com.dd.gui.components.Frame;
import com.dd.gui.components.SourceComponentManager;
import com.dd.resources.images.ImageResourceLoader;
import com.dd.xml.sources.XMLSource;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.io.File;

import javax.swing.Action;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;

public final class SchemaSourcePanel extends
		com.ralravel.AbstractEventHandler {
	/**
	 * Parse time out in millis. Default to 5 minutes.
	 */
	public static int parseTimeoutMillis = 300000;

	XMLSource source;
	private JToggleButton validateButton;
	private ValidateAction validateAction;

	public SchemaSourcePanel(EventHandlerManager m, XMLSource source) {
		super(m);
		this.source = source;
		JPanel panel = new JPanel(new BorderLayout());

		validateAction = new ValidateAction(source);
		validateButton = new JToggleButton(validateAction);
		validateAction.addPropertyChangeListener(new SelectionSyncListener(this,
				validateButton));
		// Clears the label the button took from its action, so the toolbar shows no text for it.
		validateButton.setText("");

		// The radio buttons are declared below the constructor, but field initializers run before
		// the constructor body, so they already exist here.
		xsdButton.setActionCommand("xsd");
		xsdButton.setToolTipText("validate against XSD schema");
		xsdButton.setSelected(source.getSchemaValidationType() == 0);
		xsdButton.addChangeListener(new SchemaValidationListener(this, source));

		dtdButton.setActionCommand("dtd");
		dtdButton.setToolTipText("validate against DTD doctype");
		dtdButton.setSelected(source.getSchemaValidationType() == 1);
		dtdButton.addChangeListener(new SchemaValidationListener2(this, source));

		unknownButton.setActionCommand("?");
		unknownButton.setToolTipText("validate against DTD doctype");
		// The unknown button joins the group but is never added to the toolbar, so selecting it
		// leaves both visible buttons unselected.
		unknownButton.setSelected(source.getSchemaValidationType() == -1);

		schemaButtonGroup = new ButtonGroup();
		schemaButtonGroup.add(xsdButton);
		schemaButtonGroup.add(dtdButton);
		schemaButtonGroup.add(unknownButton);

		this.toolBar = new JToolBar();
		this.setTitle(source.getName());
		this.setDescription(source.getToolTip());
		this.icon = new ImageIcon(ImageResourceLoader.class
				.getResource("spear.png"));
		panel.add(toolBar, BorderLayout.NORTH);
		panel.add(tabs, BorderLayout.CENTER);

		// Tabs are added as table, then tree (only when Settings.loadElementPane is set), then
		// source; the ids used by setIndex do not follow this order.
		tableViewPanel = new XmlNodePanel(source, "Table",
				"view source in table-mode", null);
		addChild(tableViewPanel);

		// create the tabs
		if (Settings.loadElementPane)
			// document-outline pane
			addChild(treeViewPanel = new TreeViewPanel(this, 1, source));
		// source XML tab
		addChild(sourceViewPanel = new XmlSourceView("Source", source));
		((SourceComponentManager) m).setFocusComponent(sourceViewPanel.editor);
		// When the source has no DOM document, the Source tab is shown first instead of the table.
		if (source.getDocument() == null)
			selectChild(sourceViewPanel);
		component = panel;
	}

	JRadioButton xsdButton = new JRadioButton("xsd");
	JRadioButton dtdButton = new JRadioButton("dtd");
	private JRadioButton unknownButton = new JRadioButton("unkwown");
	private ButtonGroup schemaButtonGroup = new ButtonGroup();

	private XmlSourceView sourceViewPanel = null;

	private XmlNodePanel tableViewPanel = null;

	private TreeViewPanel treeViewPanel = null;

	@Override
	public void clearToolBar() {
		super.clearToolBar();
		toolBar.add(new SaveAction(source));
		toolBar.add(new SaveAsAction());
		toolBar.add(new ReloadAction2(source));
		toolBar.add(new com.ralravel.CloseAction());
		toolBar.addSeparator();
		toolBar.add(validateButton);

		JPanel p = new JPanel();
		p.setMaximumSize(new Dimension(32, 32));
		p.add(xsdButton);
		p.add(dtdButton);
		toolBar.add(p);
	}

	@Override
	public Action[] getMenuActions(Object obj) {
		if (obj instanceof File) {
			File f = (File) obj;
			if (f.getAbsolutePath().toLowerCase().endsWith(".xsd")
					|| f.getAbsolutePath().toLowerCase().endsWith(".dtd"))
				return new Action[] { new AssignSchemaAction(source, f) };
		}
		return null;
	}

	@Override
	public boolean canClose() {
		if (source.isChanged()) {
			Object[] options = { "Close", "Cancel" };
			int v = JOptionPane
					.showOptionDialog(
							Frame.getInstance(),
							"Unsaved changes in " + source.getName()
									+ ". \nAll changes will be lost when closed!!",
							"Confirm Close", JOptionPane.YES_NO_OPTION,
							JOptionPane.WARNING_MESSAGE, null, options,
							options[0]);
			// Only "Cancel" (index 1) keeps the view open; "Close" and any other dialog result
			// allow closing.
			if (v == 1)
				return false;
		}
		return true;
	}

	@Override
	public void reset() {
		if (source.getSchemaValidationType() == 0) {
			xsdButton.setSelected(true);
		} else {
			dtdButton.setSelected(true);
		}
	}

	@Override
	public void setIndex(int viewId) {
		switch (viewId) {
		case 0:
			if (sourceViewPanel != null)
				selectChild(sourceViewPanel);
			break;
		case 1:
			if (treeViewPanel != null)
				selectChild(treeViewPanel);
			break;
		case 2:
			if (tableViewPanel != null)
				selectChild(tableViewPanel);
			break;
		}
	}

}
