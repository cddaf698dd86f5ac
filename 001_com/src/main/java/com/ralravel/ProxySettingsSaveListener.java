/*
 * Copies the dialog fields into the shared settings and closes the dialog without touching system
 * properties. A port or timeout that is not a whole number becomes 0. The timeout is read from
 * userField and testUrl from passwordField, and the host is trimmed before it is stored. It calls
 * setAction(true), where the apply listener uses false.
 */
package com.ralravel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Sets the proxy information from the dialog fields to the
 * settings. Disposes of the dialog.
 */
public final class ProxySettingsSaveListener implements ActionListener {
    
    private ProxyDialog owner;

    public ProxySettingsSaveListener(ProxyDialog owner) {
        this.owner = owner;
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
        this.owner.settings.setAction(true);
        this.owner.settings.useProxy = this.owner.useProxyCheckBox.isSelected();
        this.owner.settings.proxyAddress = this.owner.hostField.getText().trim();
        try {
            this.owner.settings.proxyPort = Integer.parseInt(this.owner.portField.getText());
        }
        catch (NumberFormatException nfex) {
            this.owner.settings.proxyPort = 0;
        }
        try {
            this.owner.settings.timeout = Integer.parseInt(this.owner.userField.getText());
        }
        catch (NumberFormatException nfex) {
            this.owner.settings.timeout = 0;
        }
        this.owner.settings.testUrl = this.owner.passwordField.getText();
        
        this.owner.dispose();
    }
}
