package com.ralravel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Window;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

/**
 * Small "please wait" dialog shown while a background task runs. The task sets done (and error
 * when it fails) and disposes the dialog; the Cancel button only fires the listeners added with
 * addCancelListener.
 */
public final class ProgressDialog extends JDialog {

    public volatile boolean done = false;

    public volatile Exception error = null;

    public JLabel messageLabel;

    private JButton cancelButton;

    private ProgressDialog(Window owner, String title, boolean modal, String message) {
        super(owner, title, modal ? DEFAULT_MODALITY_TYPE : ModalityType.MODELESS);
        JPanel panel = new JPanel(new BorderLayout(10, 10));
        panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        messageLabel = new JLabel(message);
        panel.add(messageLabel, BorderLayout.NORTH);
        JProgressBar bar = new JProgressBar();
        bar.setIndeterminate(true);
        bar.setPreferredSize(new Dimension(300, 20));
        panel.add(bar, BorderLayout.CENTER);
        JPanel south = new JPanel();
        cancelButton = new JButton("Cancel");
        south.add(cancelButton);
        panel.add(south, BorderLayout.SOUTH);
        getContentPane().add(panel);
        // The dialog ends through the task or the Cancel button, not the window's close button.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        setResizable(false);
        pack();
        setLocationRelativeTo(owner);
    }

    /**
     * Creates the dialog for the window holding owner (a frame or a dialog).
     */
    public static ProgressDialog create(Component owner, String title, boolean modal, String message) {
        Window window = null;
        if (owner instanceof Window) {
            window = (Window) owner;
        } else if (owner != null) {
            window = SwingUtilities.getWindowAncestor(owner);
        }
        return new ProgressDialog(window, title, modal, message);
    }

    public void addCancelListener(ActionListener listener) {
        cancelButton.addActionListener(listener);
    }

    /**
     * Tasks dispose the dialog from their worker thread; the dispose is moved to the event thread
     * so that it follows a setVisible(true) that is already queued or running there.
     */
    @Override
    public void dispose() {
        if (SwingUtilities.isEventDispatchThread()) {
            super.dispose();
        } else {
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    ProgressDialog.super.dispose();
                }
            });
        }
    }
}
