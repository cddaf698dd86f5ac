/*
 * Opens a window that lists plug-ins in a five-column table, with More Info and Ok buttons.
 * Creating the object is enough to show it, since the constructor centres, packs and shows the
 * frame. The same list feeds the table model and is kept in plugIns, so a selected row index picks
 * the matching PlugIn. Ok disposes the frame, and More Info opens a VersionInfoFrame for the
 * selected plug-in's more-info URL.
 */
package com.ralravel;

import com.dd.pluggins.PlugIn;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URL;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableColumnModel;

public final class PlugInInfoFrame extends JFrame implements ActionListener {
    JTable table;
    JButton moreInfoButton = new JButton("More Info");
    private JButton okButton = new JButton("Ok");
    /**
     * Table row indices are used directly as indices into this list, so the model must show the
     * plug-ins in list order.
     */
    private ArrayList plugIns = null;

    public PlugInInfoFrame(ArrayList plugIns) {
        super("PlugIn Information");
        this.plugIns = plugIns;
        this.getContentPane().setLayout(new BorderLayout());
        JPanel tablePanel = new JPanel();
        this.table = new NodeTable(new PluginTableModel(plugIns));
        this.table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        this.table.addMouseListener(new TableSelectionListener(this));
        TableColumnModel colModel = this.table.getColumnModel();
        colModel.getColumn(0).setPreferredWidth(200);
        colModel.getColumn(1).setPreferredWidth(200);
        colModel.getColumn(2).setPreferredWidth(200);
        colModel.getColumn(3).setPreferredWidth(200);
        colModel.getColumn(4).setPreferredWidth(300);
        JScrollPane scrollPane = new JScrollPane(this.table);
        scrollPane.setPreferredSize(new Dimension(600, 200));
        tablePanel.add(scrollPane);
        JPanel buttonPanel = new JPanel();
        buttonPanel.add(this.moreInfoButton);
        // The button starts disabled, and nothing in this class enables it.
        this.moreInfoButton.setEnabled(false);
        this.moreInfoButton.addActionListener(this);
        this.okButton.addActionListener(this);
        buttonPanel.add(this.okButton);
        okButton.addActionListener(this);
        this.getContentPane().add(tablePanel, BorderLayout.CENTER);
        this.getContentPane().add(buttonPanel, BorderLayout.SOUTH);
        int x, y;
        Dimension screenDimension = this.getToolkit().getScreenSize();
        int screenX = screenDimension.width;
        int screenY = screenDimension.height;
        int widgetX = this.getPreferredSize().width;
        int widgetY = this.getPreferredSize().height;
        // Centres the frame on the screen using its preferred size: a 1920 by 1080 screen and a
        // 700 by 300 frame give (610, 390). The location is computed before pack, from the
        // preferred size rather than the final size.
        x = ((screenX - widgetX) / 2);
        y = ((screenY - widgetY) / 2);
        this.setLocation(x, y);
        this.setResizable(false);
        this.pack();
        this.setVisible(true);
    }
    
    @Override
    public final void actionPerformed(ActionEvent evt) {
        if (evt.getSource() == this.okButton) {
            dispose();
        }
        else if (evt.getSource() == this.moreInfoButton) {
            PlugIn plugIn = (PlugIn)this.plugIns.get(this.table.getSelectedRow());
            URL url = plugIn.getMoreInfo();
            new VersionInfoFrame("Plug-In " + plugIn.getName(), url);
        }
    }

}
