/*
 * Shows a table cell holding a DOM Node as its node name, with an icon chosen by node type from
 * images loaded once in the constructor. An icon whose image resource is missing stays null, so
 * nodes of that type show no icon. Text and CDATA nodes share one icon. Other node types, such as
 * the document node, and null cells get no icon.
 */
package com.ralravel;

import com.dd.resources.images.ImageResourceLoader;

import java.awt.Component;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

import org.w3c.dom.Node;

/**
 * Renders a DOM node cell by its node name, with an icon for the node type.
 */
public final class NodeCellRenderer extends DefaultTableCellRenderer {
    private ImageIcon elementIcon;
    private ImageIcon attributeIcon;
    private ImageIcon textIcon;
    private ImageIcon commentIcon;
    private ImageIcon piIcon;

    public NodeCellRenderer() {
        super();
        // Each getResource result is tested before it is wrapped, so a missing image only leaves
        // its field null.
        URL resourceUrl = null;
        if ((resourceUrl = ImageResourceLoader.class.getResource("element2.png")) != null)
            elementIcon = new ImageIcon(resourceUrl);
        if ((resourceUrl = ImageResourceLoader.class.getResource("equalonly.png")) != null)
            attributeIcon = new ImageIcon(resourceUrl);
        if ((resourceUrl = ImageResourceLoader.class.getResource("tekst.png")) != null)
            textIcon = new ImageIcon(resourceUrl);
        if ((resourceUrl = ImageResourceLoader.class.getResource("comment2.png")) != null)
            commentIcon = new ImageIcon(resourceUrl);
        if ((resourceUrl = ImageResourceLoader.class.getResource("pi.png")) != null)
            piIcon = new ImageIcon(resourceUrl);
    }

    @Override
    public final Component getTableCellRendererComponent(JTable table,
                                                   Object value, boolean isSelected, boolean hasFocus,
                                                   int row, int col) {
        // The cell value must be a Node or null; any other type throws ClassCastException here.
        Node node = (Node)value;
        String text = node != null ? node.getNodeName() : "";
        // The superclass applies the text, colours and border for selection and focus. The icon is
        // set after this call so the superclass cannot override it.
        super.getTableCellRendererComponent(table, text, isSelected, hasFocus, row, col);
        ImageIcon icon = null;
        if (node != null) {
            switch (node.getNodeType()) {
                case Node.ELEMENT_NODE:
                    icon = elementIcon;
                    break;
                case Node.ATTRIBUTE_NODE:
                    icon = attributeIcon;
                    break;
                case Node.TEXT_NODE:
                case Node.CDATA_SECTION_NODE:
                    icon = textIcon;
                    break;
                case Node.COMMENT_NODE:
                    icon = commentIcon;
                    break;
                case Node.PROCESSING_INSTRUCTION_NODE:
                    icon = piIcon;
                    break;
            }
        }
        // The icon is set on every call, null included, because this one component paints every
        // cell. Otherwise a document node drawn after an element would keep the element icon.
        setIcon(icon);
        return this;
    }
}
