/*
 * Applies the dialog's saved proxy settings to JVM-wide system properties: proxySet, proxyPort,
 * proxyHost, and the sun.net connect and read timeouts, in milliseconds. When the proxy is off,
 * the host is set to an empty string, but the port is still written. It then calls
 * setAction(false) on the settings and closes the dialog.
 */
package com.ralravel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Configures and enables/disable a proxy serever according to the proxy dialog 
 * settings.
 */
public final class ProxyApplyListener implements ActionListener {

    private ProxyDialog owner;

    public ProxyApplyListener(ProxyDialog owner) {
        this.owner = owner;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        System.getProperties().put("proxySet", Boolean.valueOf(this.owner.settings.useProxy).toString());
        System.getProperties().put("proxyPort", Integer.toString(this.owner.settings.proxyPort));
    
        if (this.owner.settings.useProxy) {
            System.getProperties().put("proxyHost", this.owner.settings.proxyAddress);
        }
        else {
            System.getProperties().put("proxyHost", "");
        }
        System.setProperty("sun.net.client.defaultConnectTimeout", Integer.toString(this.owner.settings.timeout));
        System.setProperty("sun.net.client.defaultReadTimeout", Integer.toString(this.owner.settings.timeout));
        this.owner.settings.setAction(false);
        this.owner.dispose();
    }
}
