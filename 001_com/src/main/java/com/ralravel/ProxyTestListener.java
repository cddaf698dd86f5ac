/*
 * Tests network access with the settings typed into the proxy dialog. It installs a default
 * authenticator, writes proxy and timeout JVM system properties from the dialog fields, then
 * fetches the URL from the dialog with a progress display and reports success or the exception in
 * a message box.
 */
package com.ralravel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.net.Authenticator;
import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.JOptionPane;

/**
 * Will test the proxy & the authenticator by reading the URL field content.
 */
public final class ProxyTestListener implements ActionListener
{
    //#################################################
    //                                         variables  
    //#################################################

    private ProxyDialog dialog;

    //#################################################
    //                                           methods
    //#################################################

    /**
     * CTor.
     *
     * @param dialog the proxy dialog
     */
    public ProxyTestListener(ProxyDialog dialog)
    {
        this.dialog = dialog;
    } // end constructor

    /**
     * Do the proxy connect. 
     *
     * @param e the fired event
     */
    public final void actionPerformed(ActionEvent e)
    {
        try
        {
            // Authenticator and system properties are process-wide, so these settings stay in
            // force for every later connection in the JVM, not just this test.
            Authenticator.setDefault(new ProxyAuthenticator());
            // Stored as the string "true" or "false" from the checkbox.
            System.getProperties().put("proxySet", Boolean.valueOf(dialog.useProxyCheckBox.isSelected()).toString());
            if (dialog.useProxyCheckBox.isSelected())
            {
                System.getProperties().put("proxyPort", dialog.portField.getText());
                System.getProperties().put("proxyHost", dialog.hostField.getText());
                // connect and read timeouts of sun.net.www.protocol.http.HttpURLConnection
                System.setProperty("sun.net.client.defaultConnectTimeout", dialog.userField.getText());
                // Both timeouts take the text of userField.
                System.setProperty("sun.net.client.defaultReadTimeout", dialog.userField.getText());
            } // endif; set proxy
            else
            {
                // With the proxy off, proxyHost is cleared to an empty string while proxyPort
                // keeps any earlier value.
                System.getProperties().put("proxyHost", "");
            } // end else
            // The target address is read from passwordField.
            URL url = new URL(dialog.passwordField.getText());
            byte[] reply = FileUtils.fetchWithProgress(url, dialog, "Test Connection", "Reading from " + url.getHost(),
                    true);
            // A null reply ends the test with no message.
            if (reply == null)
            {
                return;
            }
            JOptionPane.showMessageDialog(dialog, "test successful", "Proxy test", JOptionPane.INFORMATION_MESSAGE);
        }
        catch (MalformedURLException ex)
        {
            // MalformedURLException is a subclass of IOException, so its catch must come first to
            // get the URL hint.
            JOptionPane.showMessageDialog(dialog, "test failed check the url: " + ex.toString(), "Proxy test",
                    JOptionPane.ERROR_MESSAGE);
        }
        catch (IOException ex)
        {
            JOptionPane.showMessageDialog(dialog, "test failed : " + ex.toString(), "Proxy test",
                    JOptionPane.ERROR_MESSAGE);
        }
        catch (Exception ex)
        {
            JOptionPane.showMessageDialog(dialog, "test failed : " + ex.toString(), "Proxy test",
                    JOptionPane.ERROR_MESSAGE);
        }
    } // end actionPerformed(..);
}// end class ProxyTestListener
