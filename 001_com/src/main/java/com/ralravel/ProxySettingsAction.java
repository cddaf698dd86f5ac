/*
 * Shows a proxy dialog filled from the proxySet, proxyHost and proxyPort system properties or,
 * when no proxy is set, from Preferences. The fields are built here and wired to listener classes
 * for the test, OK and cancel buttons. After setVisible returns, a confirmed dialog writes the
 * values back into system properties and, when a proxy is used, into Preferences.
 */
package com.ralravel;

import com.dd.resources.images.ImageResourceLoader;
import com.ralravel.xmlspear.Preferences;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.net.URL;
import java.util.Properties;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.WindowConstants;

/**
 * The ProxySettingsAction class manages the loading and saving of Proxy
 * settings.
 */
public final class ProxySettingsAction extends AbstractAction
{

    public ProxySettingsAction()
    {
        super("proxy settings");
        final URL imgURL = ImageResourceLoader.class.getResource("network2.png");
        // When the image resource is missing, the action has no icon and shows only its text.
        if (imgURL != null)
        {
            putValue(SMALL_ICON, new ImageIcon(imgURL));
        }
        this.putValue(SHORT_DESCRIPTION, "Give network setting for internet access");
    }

    /**
     * Shows the proxy dialog. When the user confirms it, the settings are put
     * into the system properties and saved in the preferences.
     */
    public final void actionPerformed(final ActionEvent e)
    {
        final ProxySettings settings = new ProxySettings();

        String proxyState = System.getProperty("proxySet");
        System.out.println("System.getProperty proxySet " + proxyState);
        // A missing proxySet property counts as "false", so Boolean.valueOf gives false and the
        // address and port are read from Preferences instead of system properties.
        if (proxyState == null)
        {
            proxyState = "false";
        }

        settings.useProxy = Boolean.valueOf(proxyState).booleanValue();
        String temp;
        if (proxyState.equals("false"))
        {
            settings.proxyAddress = Preferences.getProxyAddress();
            settings.proxyPort = Preferences.getProxyPortNr();
        }
        else
        {
            // Only properties that are present override the defaults; a non-numeric proxyPort is
            // skipped, which leaves the port at 8080.
            if ((temp = System.getProperty("proxyHost")) != null)
            {
                settings.proxyAddress = temp;
            }
            if ((temp = System.getProperty("proxyPort")) != null)
            {
                try
                {
                    settings.proxyPort = Integer.parseInt(temp);
                }
                catch (final NumberFormatException ignored)
                {
                }
            }
        }

        final ProxyDialog popup = new ProxyDialog(null, "Specify proxy settings", true, settings);
        final JPanel settingsPanel = new JPanel();
        settingsPanel.setPreferredSize(new Dimension(380, 250));
        // The check box is as wide as the 380-pixel panel, so it takes a row of its own. Each
        // label gets a third (126) and each field two thirds (252), so one label-and-field pair
        // fills one row of 378.
        popup.useProxyCheckBox.setPreferredSize(new Dimension(settingsPanel.getPreferredSize().width, 25));

        settingsPanel.add(popup.useProxyCheckBox);
        popup.useProxyCheckBox.setSelected(popup.settings.useProxy);

        final JLabel userLabel = new JLabel("     Address");
        userLabel.setPreferredSize(new Dimension(settingsPanel.getPreferredSize().width / 3, 25));
        settingsPanel.add(userLabel);
        // The document is replaced before setText, because swapping documents discards any text
        // already in the field.
        popup.hostField.setDocument(new LimitedDocument(40, false));
        popup.hostField.setText(popup.settings.proxyAddress);
        popup.hostField.setPreferredSize(new Dimension(2 * (settingsPanel.getPreferredSize().width / 3), 25));
        settingsPanel.add(popup.hostField);
        final JLabel passwordLabel = new JLabel("     Port");
        passwordLabel.setPreferredSize(new Dimension(settingsPanel.getPreferredSize().width / 3, 25));
        settingsPanel.add(passwordLabel);

        popup.portField.setDocument(new LimitedDocument(5, true));
        popup.portField.setText(Integer.toString(popup.settings.proxyPort));
        popup.portField.setPreferredSize(new Dimension(2 * (settingsPanel.getPreferredSize().width / 3), 25));
        settingsPanel.add(popup.portField);

        JPanel testPanel = new JPanel();
        testPanel.setPreferredSize(new Dimension(settingsPanel.getPreferredSize().width, 150));
        testPanel.setBorder(BorderFactory.createTitledBorder("test connection"));

        JLabel testLabel = new JLabel("timeout");
        testLabel.setPreferredSize(new Dimension(testPanel.getPreferredSize().width / 4, 25));
        testPanel.add(testLabel);
        // Despite their names, userField carries the test timeout here and passwordField carries
        // the test URL.
        popup.userField.setToolTipText("timeout in milliseconds");
        popup.userField.setDocument(new LimitedDocument(4, true));
        popup.userField.setText(Integer.toString(popup.settings.timeout));
        popup.userField.setPreferredSize(new Dimension(2 * (testPanel.getPreferredSize().width / 3), 25));
        testPanel.add(popup.userField);

        testLabel = new JLabel("Url");
        testLabel.setPreferredSize(new Dimension(testPanel.getPreferredSize().width / 4, 25));
        testPanel.add(testLabel);
        popup.passwordField.setPreferredSize(new Dimension(2 * (settingsPanel.getPreferredSize().width / 3), 25));
        // A null testUrl is replaced by a fixed URL, so the field is never left empty.
        if (popup.settings.testUrl != null)
        {
            popup.passwordField.setText(popup.settings.testUrl);
        }
        else
        {
            popup.passwordField.setText("http://www.google.nl");
        }
        testPanel.add(popup.passwordField);
        JButton testButton = new JButton("Test");
        testButton.setToolTipText("test the connection");
        testButton.setPreferredSize(new Dimension(testPanel.getPreferredSize().width / 5, 25));
        testButton.addActionListener(new ProxyTestListener(popup));
        testPanel.add(testButton);
        settingsPanel.add(testPanel);

        popup.setCenter(settingsPanel);
        popup.addOkActionListener(new ProxySettingsSaveListener(popup));
        popup.addCancelActionListener(new ProxyApplyListener(popup));

        popup.center();

        // Closing the window does nothing; the dialog is left through its buttons.
        popup.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);

        popup.getRootPane().setDefaultButton(popup.btOk);
        // The dialog was created with the modal flag set, and the code below reads the outcome
        // once this call returns.
        popup.setVisible(true);

        final ProxySettings result = popup.settings;

        // Nothing changes unless the dialog was confirmed. proxySet and proxyPort are always
        // written. The address and port go to Preferences only when a proxy is used, so switching
        // the proxy off keeps the last saved values, and the "false" branch above shows them again
        // next time.
        if (settings.isActionOk())
        {
            System.getProperties().put("proxySet", Boolean.valueOf(settings.useProxy).toString());

            Preferences.setUseProxy(Boolean.valueOf(System.getProperty("proxySet")));
            System.getProperties().put("proxyPort", Integer.toString(settings.proxyPort));

            if (settings.useProxy)
            {
                System.getProperties().put("proxyHost", settings.proxyAddress);

                Preferences.setProxyAddress(System.getProperty("proxyHost"));
                // The port written just above as a decimal string is parsed back, so the value
                // saved equals settings.proxyPort.
                Preferences.setProxyPortNr(Integer.parseInt(System.getProperty("proxyPort")));
            }
            else
            {
                // an empty host stands for no proxy
                System.getProperties().put("proxyHost", "");
            }
        }
    }

}
