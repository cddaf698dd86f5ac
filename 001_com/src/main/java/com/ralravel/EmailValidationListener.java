/*
 * Handles the registration dialog's submit action. An empty field, or one missing either "@" or
 * ".", shows an error and keeps the dialog open. Otherwise the text becomes the dialog's email, is
 * saved to preferences when longer than four characters, and the dialog is disposed before the
 * usage log is sent.
 */
package com.ralravel;

import com.ralravel.xmlspear.Preferences;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

/**
 * Validates the email on submission
 * 
 */
final class EmailValidationListener implements ActionListener {

    private RegistrationDialog p;

    /**
     * Constructor EmailValidationListener
     *
     * @param p The owner registrationDialog
     */
    EmailValidationListener(RegistrationDialog p) {
        this.p = p;
    }

    /**
     * Method actionPerformed
     *
     * @param e event
     */
    public final void actionPerformed(ActionEvent e) {
        if (p.emailField.getText().equals("")) {
            JOptionPane.showMessageDialog(p, "Please specify your email-address",
                    "Input error", JOptionPane.ERROR_MESSAGE);
        } else if (p.emailField.getText().indexOf("@") != -1
                && p.emailField.getText().indexOf(".") != -1) {
            p.email = p.emailField.getText();
            // Example: "a@b." passes the check above with length 4, so it is sent but not saved.
            if (p.email.length() > 4) {
              Preferences.setEmail(p.email);
            }
            p.dispose();
            UserRegistration.sendUsageLog(p.email);

        } else {
            JOptionPane.showMessageDialog(p,
                    "Please specify a correct email-address",
                    "Input error", JOptionPane.ERROR_MESSAGE);
        }
    }
}
