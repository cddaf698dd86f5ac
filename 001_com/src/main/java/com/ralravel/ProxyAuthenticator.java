/*
 * Supplies credentials when the Authenticator framework requests them. It builds a dialog with a
 * user name field and a masked password field, each limited to 20 characters, and attaches OK and
 * Cancel listeners. After the dialog closes, the user name is read from data.title and the
 * password from data.text of the TextPopupData the dialog wraps, but only if the OK action was
 * recorded.
 */
package com.ralravel;

import java.awt.Dimension;
import java.net.Authenticator;
import java.net.PasswordAuthentication;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.WindowConstants;

/**
 * An authenticator to get from site authentication
 */

public final class ProxyAuthenticator extends Authenticator
{

	protected final PasswordAuthentication getPasswordAuthentication()
	{
    
    // Stays null unless OK was confirmed, so a cancelled prompt returns null and the request
    // proceeds without credentials.
    PasswordAuthentication proxyAuth =  null;
    
    TextPopupData data = new TextPopupData(); 

	  System.out.println( this.getClass() + " getPasswordAuthentication for "  +  getRequestingSite());

    final DataPopup dialog = new DataPopup(
      com.dd.gui.components.Frame.getInstance(),
      "Internet Proxy Authorization",
      true,
      data);
      

    JPanel interior = new JPanel();
    // The panel is 380 wide. Labels take a third of that (380/3 = 126) and fields twice that (126
    // << 1 = 252), all 25 high.
    interior.setPreferredSize(new Dimension( 380, 150));


    final int controlHeight = 25;

    JLabel step = new JLabel();
    step.setText( "User name");
    step.setPreferredSize(
      new Dimension( interior.getPreferredSize().width/3, controlHeight));
    interior.add( step);

    final JTextField textField = new JTextField();
    textField.setPreferredSize( new Dimension( (interior.getPreferredSize().width/3) << 1 , controlHeight));
    textField.setDocument( new LimitedDocument( 20, false));
    textField.setText( data.title);
    textField.getDocument().addDocumentListener( new DocumentTextListener( dialog));
    interior.add( textField);


    JLabel password = new JLabel();
    password.setText( "Password");
    password.setPreferredSize(
      new Dimension( interior.getPreferredSize().width/3, controlHeight));
    interior.add( password);

    final JPasswordField field = new JPasswordField();
    field.setPreferredSize( new Dimension( (interior.getPreferredSize().width/3) << 1 , controlHeight));
    field.setEchoChar( '*');
    field.setDocument( new LimitedDocument( 20, false));
    field.setText( data.title);
    field.getDocument().addDocumentListener( new DocumentPasswordListener( dialog));
    interior.add( field);
    dialog.setCenter( interior);

    dialog.addOkActionListener( new ConfirmOkListener( dialog));
    dialog.addCancelActionListener( new ConfirmCancelListener( dialog));

    dialog.center();
    // The window's close control is ignored, so the dialog ends only through its OK or Cancel
    // buttons.
    dialog.setDefaultCloseOperation( WindowConstants.DO_NOTHING_ON_CLOSE);
    dialog.getRootPane().setDefaultButton( dialog.btOk);

    // Reading data right after this call relies on it blocking until the dialog is dismissed.
    dialog.setVisible( true);

    if( data.isActionOk())
    {
      proxyAuth = new PasswordAuthentication( 
        data.title, 
        data.text.toCharArray());
    }

    return proxyAuth;
	}
}
