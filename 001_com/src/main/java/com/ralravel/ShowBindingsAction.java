/*
 * Toolbar action of XPathPanel that shows the panel's current namespace context as a prefix and
 * namespace table inside a ValuePopup. Each invocation builds a new popup, panel and NodeTable;
 * the namespace map is passed in through an ElementPopupData, and the cell renderers and OK
 * listener all receive the same popup.
 */
package com.ralravel;

import com.dd.resources.images.ImageResourceLoader;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.net.URL;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.WindowConstants;

/**
 * Displays a table of the detected namespace bindings in use
 */
public final class ShowBindingsAction extends AbstractAction {

    /**
     * owner component
     */
    private XPathPanel owner;

    /**
     * action that displays a table of the prefixes and their associated namespaces
     * @param owner the xpath panel providing the namespace context
     */
    public ShowBindingsAction(final XPathPanel owner) {
        super("Show namespace bindings");
        this.owner = owner;
        // set the icon
        URL url = ImageResourceLoader.class.getResource("bindings.png");
        // Without the bundled icon the action shows only its text.
        if (url != null) {
            putValue(SMALL_ICON, new ImageIcon(url));
        }
        // provide toolTip
        putValue(SHORT_DESCRIPTION, "show which prefix must be used for a namespace");
    }

    @Override public final void actionPerformed(ActionEvent ae) {

        ElementPopupData popup = new ElementPopupData();
        // Can be null when the editor text is leading and fails to parse.
        NamespaceMap map = this.owner.getNamespaceContext();
        popup.data = map;
        ValuePopup mapPopup = new ValuePopup(null, "Namespace Context", true, popup);
        JPanel panel = new JPanel(new BorderLayout());
        panel.setPreferredSize(new Dimension(380, 300));
        JLabel label = new JLabel("  The xpath evaluator will use this prefix bindings");
        label.setPreferredSize(new Dimension(panel.getPreferredSize().width, 50));
        panel.add(label, BorderLayout.NORTH);
      
		NodeTable table = new NodeTable(new NamespaceTableModel(mapPopup, mapPopup.data.data));
        // set proper column
		table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		
        // With the 380 pixel panel width, column 0 gets 380 / 5 = 76 and column 1 gets 76 << 2 =
        // 304, filling 380 together; AUTO_RESIZE_OFF keeps these widths.
        table.getColumnModel().getColumn(0).setPreferredWidth(panel.getPreferredSize().width / 5);
        table.getColumnModel().getColumn(1).setPreferredWidth((panel.getPreferredSize().width / 5) << 2);
        table.getColumnModel().getColumn(0).setCellRenderer(new MapCellRenderer(mapPopup));
        table.getColumnModel().getColumn(1).setCellRenderer(new MapCellRenderer(mapPopup));
		
        panel.add(new JScrollPane(table), BorderLayout.CENTER);
        mapPopup.setCenter(panel);
        mapPopup.addOkActionListener(new ValuePopupOkListener(mapPopup));
        mapPopup.center();
        // The window's close button does nothing; btOk, also triggered by Enter as the root pane's
        // default button, is the remaining control.
        mapPopup.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        mapPopup.getRootPane().setDefaultButton(mapPopup.btOk);
        mapPopup.setVisible(true);
        ElementPopupData result = mapPopup.data;
    }
}
