/*
 * Shows the HTML at a URL in a fixed-size, read-only scrolling pane inside a frame that makes
 * itself visible from its constructor. Its own actionPerformed disposes the frame when the Ok
 * button fires.
 */
package com.ralravel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.net.URL;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public final class VersionInfoFrame extends JFrame implements ActionListener
{

    private JEditorPane editorPane;
    private JButton okButton;

    public VersionInfoFrame(String caption, URL url)
    {
        super(caption);
        okButton = new JButton("Ok");
        getContentPane().setLayout(new BorderLayout());
        final JPanel panel = new JPanel();
        panel.setBorder(BorderFactory.createTitledBorder("Version Information"));
        editorPane = new JEditorPane();
        editorPane.setContentType("text/html");

        try
        {
            // When the page fails to load, the stack trace is printed and the pane stays empty,
            // but the frame still opens.
            editorPane.setPage(url);
        } catch (IOException e)
        {
            e.printStackTrace();
        }

        editorPane.setEditable(false);
        final JScrollPane scrollPane = new JScrollPane(editorPane);
        scrollPane.setPreferredSize(new Dimension(400, 400));

        panel.add(scrollPane);

        final JPanel okPanel = new JPanel();
        okPanel.add(okButton);
        okButton.addActionListener(this);
        getContentPane().add(panel, BorderLayout.CENTER);
        getContentPane().add(okPanel, BorderLayout.SOUTH);

        // The frame is centred using its preferred size before pack is called. For example, a
        // preferred width of 440 on a 1920-wide screen gives x = (1920 - 440) / 2 = 740.
        Dimension screenSize = this.getToolkit().getScreenSize();
        int x = screenSize.width;
        int y = screenSize.height;
        int width = getPreferredSize().width;
        int height = getPreferredSize().height;
        this.setLocation((x - width) / 2, (y - height) / 2);
        this.setResizable(false);
        this.pack();
        // The constructor ends by showing the frame, so callers do not call setVisible themselves.
        this.setVisible(true);
    }

    public final void actionPerformed(ActionEvent e)
    {
        if (e.getSource() == okButton)
            this.dispose();
    }
}
