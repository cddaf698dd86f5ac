package com.ralravel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Disposes the registration dialog and passes the email on.
 * 
 */
final class DisposeAndOpenListener implements ActionListener {

    private RegistrationDialog p;

    /**
     * Constructor DisposeAndOpenListener
     *
     * @param p The parent window
     */
    DisposeAndOpenListener(RegistrationDialog p) {
        this.p = p;
    }

    /**
     * Method actionPerformed
     *
     * @param e event
     */
    public final void actionPerformed(ActionEvent e) {
        // Disposes first, then sends. p.email is still read from the dialog afterwards, because
        // dispose releases only window resources.
        p.dispose();
        UserRegistration.sendUsageLog(p.email);
    }
}
