package com.ralravel;

import com.dd.gui.popup.Popup;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.io.IOException;

import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.WindowConstants;

/**
 * Popup showing the HTML page at the URL of its UrlPopupVO; links open in an external browser.
 */
public final class HtmlPopup extends Popup {

    /**
     * The page to show; it also receives the OK / Cancel answer.
     */
    UrlPopupVO page = null;

    /**
     * The pane rendering the page.
     */
    JEditorPane editorPane = new JEditorPane();

    /**
     * @param frame parent frame
     * @param title title of the dialog window
     * @param modal true for a modal dialog
     * @param data the page to show
     */
    public HtmlPopup(final JFrame frame, final String title, final boolean modal, final UrlPopupVO data) {
        super(frame, title, modal);
        this.page = data;
    }

    /**
     * Loads the page, wires the listeners and shows the popup.
     */
    public final void display() {
        editorPane.setContentType("text/html");
        editorPane.setEditable(false);
        try {
            editorPane.setPage(page.url);
        } catch (final IOException e) {
            e.printStackTrace();
        }
        editorPane.addHyperlinkListener(new HyperlinkOpenListener(this));

        final JScrollPane scrollPane = new JScrollPane(editorPane);
        scrollPane.setPreferredSize(new Dimension(600, 400));
        final JPanel panel = new JPanel(new BorderLayout());
        panel.add(scrollPane, BorderLayout.CENTER);
        setCenter(panel);

        addOkActionListener(new AcceptActionListener(this));
        addCancelActionListener(new DeclineActionListener(this));
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        getRootPane().setDefaultButton(btOk);
        center();
        setVisible(true);
    }
}
