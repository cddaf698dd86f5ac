/*
 * Shows an EditDialog in which the user enters a namespace and a schema path, then writes an XML
 * Schema instance schemaLocation entry for that namespace onto the element. The dialog's fields
 * and Browse button are built here and stored on the dialog. The settings object given to the
 * dialog is read after setVisible returns, for isActionOk, nameSpace and location. The element
 * receives an xmlns declaration for the schema-instance namespace and a schemaLocation attribute
 * merged with any pairs it already holds.
 */
package com.ralravel;

import com.dd.gui.components.Frame;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.WindowConstants;
import javax.swing.border.TitledBorder;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/*
 * Sets the schema location for a namespace.
 */
final class SchemaLocationAction implements ActionListener {

	private final Node node;
	
	SchemaLocationAction(final XmlTreeEditor view, final Node node) {
		super();
		this.node = node;
	}

	@Override
	public final void actionPerformed(final ActionEvent event) {
		NamespacePopupVO settings = new NamespacePopupVO();
		settings.title = "Give location for a namespace.";
		Document doc = DocumentSerializer.toDocument(node);
		// The document's base URI is shown read-only as the reference for relative locations.
		settings.baseUri = doc.getBaseURI();
		settings.nameSpace = "";
		
		EditDialog dialog = new EditDialog(Frame.getInstance(), "Set NameSpaceLocation", true, settings);

		// CENTER
		final JPanel centerPanel = new JPanel();
		// Each width below is a fraction of this 800-pixel preferred width: labels take a quarter,
		// and fields and the path row take two thirds.
		centerPanel.setPreferredSize(new Dimension(800, 200));

		final JTextPane infoPane = new JTextPane();
		infoPane.setText(dialog.settings.title);
		infoPane.setPreferredSize(new Dimension(centerPanel.getPreferredSize().width - infoPane.getInsets().left - infoPane.getInsets().right, 80));
		
		infoPane.setEditable(false);
		infoPane.setBackground(new JLabel().getBackground());
		infoPane.setBorder(new TitledBorder("Information"));
		centerPanel.add(infoPane);
		
		final JLabel reflabel = new JLabel("baseURI");
		reflabel.setPreferredSize(new Dimension(centerPanel.getPreferredSize().width / 4, 25));
		reflabel.setToolTipText("used for relative locations");
		centerPanel.add(reflabel);
		
		dialog.pathField = new JTextField();
		dialog.pathField.setText(FileUtils.getDisplayPath(dialog.settings.baseUri));
		dialog.pathField.setPreferredSize(new Dimension(2 * (centerPanel.getPreferredSize().width / 3), 25));
		dialog.pathField.setEditable(false);
		dialog.pathField.setToolTipText("used for relative locations");
		dialog.pathField.setBackground(reflabel.getBackground());
		centerPanel.add(dialog.pathField);
		
		final JLabel namespace = new JLabel("NameSpace");
		namespace.setPreferredSize(new Dimension(centerPanel.getPreferredSize().width / 4, 25));
		centerPanel.add(namespace);
		
		dialog.valueField = new JTextField();
		dialog.valueField.setText(dialog.settings.nameSpace);
		dialog.valueField.setPreferredSize(new Dimension(2 * (centerPanel.getPreferredSize().width / 3), 25));
		dialog.valueField.setEditable(true);
		centerPanel.add(dialog.valueField);
		
		final JLabel path = new JLabel("Path");
		path.setToolTipText("specify a absolute a relative path or http location");
		path.setPreferredSize(new Dimension(centerPanel.getPreferredSize().width / 4, 25));
		centerPanel.add(path);
		
		JPanel nameContainer = new JPanel();
		nameContainer.setLayout(new BoxLayout(nameContainer, BoxLayout.LINE_AXIS));
		nameContainer.setPreferredSize(new Dimension(2 * (centerPanel.getPreferredSize().width / 3), 30));
		
		dialog.nameField = new JTextField("");
		dialog.nameField.setPreferredSize(new Dimension(2 * (nameContainer.getPreferredSize().width / 3), 25));
		dialog.nameField.setToolTipText("specify a absolute a relative path or http location");
		nameContainer.add(dialog.nameField);
		
		final JButton button = new JButton("Browse");
		button.setPreferredSize(new Dimension(nameContainer.getPreferredSize().width / 4, 25));
		button.addActionListener(new FileChooserActionListener(dialog));
		nameContainer.add(button);
		
		centerPanel.add(nameContainer);
		
		
		dialog.setCenter(centerPanel);
		// BUTTONS
		dialog.addOkActionListener(new NamespaceDialogListener(
				dialog));
		dialog.addCancelActionListener(new FileDialogCancelListener(
				dialog));
		dialog.center();

		dialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		dialog.getRootPane().setDefaultButton(dialog.btOk);
		dialog.nameField.requestFocus();

		dialog.setVisible(true);
	
		// get the result
		if (!settings.isActionOk()) {
			return;
		}
		final Document ownerDoc = DocumentSerializer.toDocument(node);
		final String xsins = "http://www.w3.org/2001/XMLSchema-instance"; 
		final String xsSchemaLocation = "schemaLocation"; 
		// When the returned name has a colon, the text after it becomes the schemaLocation prefix,
		// e.g. xmlns:xsi gives xsi:schemaLocation; without a colon the attribute is unprefixed.
		final String xsPrefix = DocumentSerializer.getNamespaceAttrName(node, xsins);

		final Attr pathattr = ownerDoc.createAttributeNS("http://www.w3.org/2000/xmlns/", xsPrefix);
		pathattr.setNodeValue(xsins);
		// node is cast to Element here, so a non-element node ends in a ClassCastException.
		final Element e = (Element) node;
		e.setAttributeNodeNS(pathattr);
		
		Attr schemaloc = null;
		final int pos = xsPrefix.indexOf(":");
		if (pos < 0) {
			schemaloc = ownerDoc.createAttributeNS(xsins, xsSchemaLocation);
		} else {
			schemaloc = ownerDoc.createAttributeNS(xsins, xsPrefix.substring(pos + 1) + ":" + xsSchemaLocation);
		}
		// Locations starting with http in any case are used as typed; anything else is read as a
		// file path and turned into a file URI, falling back to the raw text if that conversion
		// throws.
		if (settings.location.toLowerCase().startsWith("http")) {
			schemaloc.setNodeValue(settings.nameSpace + " " + settings.location);
		} else {
			try {
				schemaloc.setNodeValue(settings.nameSpace + " " + FileUtils.getFileUri(new File(settings.location)));
			} catch (Exception e1) {
				schemaloc.setNodeValue(settings.nameSpace + " " + settings.location);
			}
		}

		// Pairs already listed on the element for other namespaces are kept, and the new
		// "namespace location" pair replaces any pair for the same namespace.
		schemaloc.setNodeValue(mergeSchemaLocation(e.getAttributeNS(xsins, xsSchemaLocation), settings.nameSpace, schemaloc.getNodeValue()));
		e.setAttributeNodeNS(schemaloc);
	}

	/**
	 * Splits the existing value on whitespace into namespace/location pairs, keeps each pair whose
	 * namespace differs from nameSpace and appends the new pair last; e.g. "a x.xsd b y.xsd" with
	 * nameSpace b and pair "b z.xsd" gives "a x.xsd b z.xsd". A trailing unpaired token is
	 * dropped, and a null or empty value yields just the pair.
	 */
	private static String mergeSchemaLocation(final String existing, final String nameSpace, final String pair) {
		final StringBuilder merged = new StringBuilder();
		final String[] tokens = (existing == null ? "" : existing).trim().split("\\s+");
		for (int i = 0; i + 1 < tokens.length; i += 2) {
			if (!tokens[i].equals(nameSpace)) {
				merged.append(tokens[i]).append(' ').append(tokens[i + 1]).append(' ');
			}
		}
		return merged.append(pair).toString();
	}
}
