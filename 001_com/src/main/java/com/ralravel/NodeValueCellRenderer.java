package com.ralravel;

import com.dd.resources.images.ImageResourceLoader;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Insets;
import java.net.URL;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.border.Border;
import javax.swing.table.TableCellRenderer;

import org.apache.xerces.xs.ElementPSVI;
import org.w3c.dom.Node;

/**
 * A class which renders an xml node and a value which can be edited using a popup texteditor
 */
public final class NodeValueCellRenderer implements TableCellRenderer {
	/** label used for renderer */
	private JLabel label = new JLabel();

	/** button which displays the edit icon */
	private JButton editButton;

	/** button which displays a combobox icon */
	private JButton comboButton;
	
	/** button which displays a multitext icon */
	private JButton multiTextButton;

	/** the table */
	private JTable table;

	/** empty border */
	private Border emptyBorder = null;

	/** selected cell border */
	private Border selectedBorder = null;

	/**
	 * A cellrenderer for XML nodes
	 */
	public NodeValueCellRenderer() {
		// The three buttons are built once and shared by every rendered cell. Each falls back to a
		// text caption when its icon resource is missing.
		URL url = null;
		if ((url = ImageResourceLoader.class.getResource("cr.png")) != null) {
			editButton = new JButton(new ImageIcon(url));
		} else {
			editButton = new JButton("Edit");
		}
		editButton.setToolTipText("Open texteditor to edit this value");
		// Not focusable, with no margin and no border, so the button only marks the cell and takes
		// no more room than its icon or caption.
		editButton.setFocusable(false);
		editButton.setFocusPainted(false);
		editButton.setMargin(new java.awt.Insets(0, 0, 0, 0));
		editButton.setBorder(BorderFactory.createEmptyBorder());

		if ((url = ImageResourceLoader.class.getResource("combodown.png")) != null) {
			comboButton = new JButton(new ImageIcon(url));
		} else {
			comboButton = new JButton("Combo");
		}
		comboButton.setToolTipText("Value van be selected form a list");
		comboButton.setFocusable(false);
		comboButton.setFocusPainted(false);
		comboButton.setMargin(new java.awt.Insets(0, 0, 0, 0));
		comboButton.setBorder(BorderFactory.createEmptyBorder());
		
		if ((url = ImageResourceLoader.class.getResource("multitext.gif")) != null) {
			multiTextButton = new JButton(new ImageIcon(url));
		} else {
			multiTextButton = new JButton("MultiText");
		}
		multiTextButton.setToolTipText("Text not adjacent");
		multiTextButton.setFocusable(false);
		multiTextButton.setFocusPainted(false);
		multiTextButton.setMargin(new java.awt.Insets(0, 0, 0, 0));
		multiTextButton.setBorder(BorderFactory.createEmptyBorder());
	}

	/**
	 * Returns a rendered component for table rendering.
	 * 
	 * @param table
	 *            the table
	 * @param value
	 *            the xml node
	 * @param isSelected
	 *            determines if the cell is selected
	 * @param hasFocus
	 *            determines if the cell has focus
	 * @param row
	 *            the row
	 * @param column
	 *            the column
	 */
	@Override
	public final Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
			boolean hasFocus, int row, int column) {
		// A null table skips all styling below, so the shared label keeps whatever font and
		// colours the previous call set.
		this.table = table;

		// The cell value must be a DOM Node; any other value throws a ClassCastException here.
		Node node = (Node) value;
		String nodeValue = DocumentSerializer.getStringValue(node);

		// create first the panel
		JPanel panel = new JPanel(new BorderLayout());

		// our jlabel
		// we set the selectedBorder or emtpField to respect the paintoptions of the panel
		if (emptyBorder == null) {
			emptyBorder = BorderFactory.createEmptyBorder();
		}

		// The label is one shared instance, so its border is reset on every call. The gray matte
		// border replaces it only when the cell is both selected and focused.
		label.setBorder(emptyBorder);
		label.setOpaque(true);

		if (this.table != null) {
			label.setFont(this.table.getFont());
			label.setEnabled(this.table.isEnabled());
			if (isSelected) {
				label.setBackground(this.table.getSelectionBackground());
				label.setForeground(this.table.getSelectionForeground());

				if (selectedBorder == null) {
					selectedBorder = BorderFactory.createMatteBorder(1, 1, 1, 1, Color.gray);
				}

				if (hasFocus) {
					label.setBorder(selectedBorder);
				}
			} else {
				label.setBackground(this.table.getBackground());
				label.setForeground(this.table.getForeground());

				if (emptyBorder == null) {
					emptyBorder = BorderFactory.createEmptyBorder();
				}

				label.setBorder(emptyBorder);

			}
		}

		label.setText(nodeValue);

		panel.add(label);

		panel.setToolTipText(null);
		// determine our button
		JButton button = null;
		// A combo button marks an attribute with schema enumerations. Text-like nodes, documents
		// and doctypes get no button. Other nodes get the multitext button when their text is not
		// compact; otherwise they get the combo button when schema-validated with enumerations.
		switch (node.getNodeType()) {
		case org.w3c.dom.Node.ATTRIBUTE_NODE: {
			String[] enumerations = SchemaNodeUtils.getSchemaEnumerations(node);
			if (enumerations != null && enumerations.length > 0) {
				button = comboButton;
			}
			break;
		}
		case org.w3c.dom.Node.TEXT_NODE:
		case org.w3c.dom.Node.CDATA_SECTION_NODE:
		case org.w3c.dom.Node.ENTITY_REFERENCE_NODE:
		case org.w3c.dom.Node.PROCESSING_INSTRUCTION_NODE:
		case org.w3c.dom.Node.COMMENT_NODE:
		case org.w3c.dom.Node.DOCUMENT_NODE:
		case org.w3c.dom.Node.DOCUMENT_TYPE_NODE:
			break;
		default:
			if (!DocumentSerializer.isCompactText(node)) {
				panel.setToolTipText("Text between other nodes or multiple textnodes which are not adjacent");
				button = multiTextButton;
			} else {
				if (node instanceof ElementPSVI) {
					String[] enumerations = SchemaNodeUtils.getSchemaEnumerations(node);
					if (enumerations != null && enumerations.length > 0) {
						button = comboButton;
					}
				}
			}
			break;
		}

		// if we have a button, add it
		if (button != null) {
			// A chosen button takes precedence. The edit button appears only for content nodes
			// whose value holds a tab, LF or CR.
			panel.add(button, BorderLayout.EAST);
		} else if (DocumentSerializer.isContentNode(node)) {
			// determine if we should add the editor popup for text
			// tabs and linefeeds
			if (containsTabOrLinefeed(nodeValue)) {
				panel.setToolTipText("value contains tabs or linefeeds, use the editbutton to view or edit his value");
				panel.add(editButton, BorderLayout.EAST);
			}
		} else {
			panel.setToolTipText("this value can not be edited in this view");
		}

		return panel;
	}

	/**
	 * checks if the specified string contains tab or linefeeds
	 * 
	 * @param value
	 *            the string
	 * @return true if it does
	 */
	private static boolean containsTabOrLinefeed(String value) {
		// A null value counts as containing no tab or linefeed.
		if (value == null) {
			return false;
		}

		char c;
		for (int t = 0; t < value.length(); t++) {
			c = value.charAt(t);

			switch (c) {
			case '\t':
				return true;
			case '\n':
				return true;
			case '\r':
				return true;
			}
		}

		return false;
	}
}
