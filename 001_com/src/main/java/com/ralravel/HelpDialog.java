/*
 * Builds and shows an about window with a logo beside an HTML text pane, above a row of three
 * buttons. The window is its own ActionListener and checks the event source to close itself or to
 * open the version or plug-in frames. The static openLink chooses how a clicked hyperlink reaches
 * a browser, depending on platform and settings. Constructing a HelpDialog is enough to display
 * it, since the constructor ends with setVisible.
 */
package com.ralravel;

import com.dd.html.LaunchBrowser;
import com.dd.resources.html.HTMLResourceLoader;
import com.dd.resources.images.ImageResourceLoader;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.event.HyperlinkEvent;

public final class HelpDialog extends JFrame implements ActionListener{
  /**
   * Untyped list passed unchanged to PlugInInfoFrame when the plug-in button is pressed.
   */
  private ArrayList plugins;

  JEditorPane helpPane;

  private JButton versionButton, pluginButton, okButton;

  public HelpDialog(ArrayList plugins) {
    this.plugins = plugins;
    helpPane = new JEditorPane();

    versionButton = new JButton("Version Information");
    pluginButton = new JButton("Plug-in Details");
    okButton = new JButton("Ok");

    this.setIconImage(FileIcons.infoIcon.getImage());

    getContentPane().setLayout(new BorderLayout());

    // Zero rows and two columns: the grid grows by rows, so the two panels added below sit side by
    // side with 5-pixel gaps.
    JPanel overPanel = new JPanel(new GridLayout(0, 2, 5, 5));

    ImageIcon icon = new ImageIcon(ImageResourceLoader.class.getResource("x192bleushad.png"));
    JLabel iconLabel = new JLabel(icon);

    // The content type is set before setText so the string is parsed as HTML, and the pane is
    // read-only because JEditorPane fires hyperlink events only when not editable.
    helpPane.setContentType("text/html");
    helpPane.setEditable(false);

    helpPane.addHyperlinkListener(new HtmlLinkListener(this));

    helpPane.setText("<html><font color=\"#FF0000\" " +
                     "face=\"Arial black\">XML</font><font color=\"#000000\" " +
                     "face=\"Arial black\">Spear</font><br><br>Version: 3.32<br>" +
                     "Build id: 201601262330<br><br>" +
                     "free for personal use<br>ExampleVendor " +
                     "<br>All rights reserved.<br><br>" +
                     "This product includes software<br>" +
                     "developed by the<br>Apache Software Foundation<br>" +
                     "<a href=\"http://www.apache.org/\">http://www.apache.org/</a>" +
                     "<br></html>");

    // Spacer panels 10 pixels wide and 192 high pad the logo on both sides inside the FlowLayout.
    JPanel left = new JPanel();
    left.setPreferredSize(new Dimension(10, 192));

    JPanel right = new JPanel();
    right.setPreferredSize(new Dimension(10, 192));

    JPanel logoPanel = new JPanel();
    logoPanel.setLayout(new FlowLayout());
    logoPanel.add(left);
    logoPanel.add(iconLabel);
    logoPanel.add(right);

    overPanel.add(logoPanel);
    overPanel.add(helpPane);

    JPanel buttonPanel = new JPanel();

    buttonPanel.add(versionButton);
    versionButton.addActionListener(this);
    buttonPanel.add(pluginButton);
    pluginButton.addActionListener(this);
    buttonPanel.add(okButton);
    okButton.addActionListener(this);

    getContentPane().add(overPanel, BorderLayout.CENTER);
    getContentPane().add(buttonPanel, BorderLayout.SOUTH);

    // Center the window
    Dimension screenSize = getToolkit().getScreenSize();
    int screenWidth = screenSize.width;
    int screenHeight = screenSize.height;
    int windowWidth = getPreferredSize().width;
    int windowHeight = getPreferredSize().height;
    setLocation((screenWidth - windowWidth) / 2, (screenHeight - windowHeight) / 2);

    setResizable(false);

    // pack sizes the window to its contents, and since the window is not resizable that size
    // stays.
    pack();

    setVisible(true);

  }
  static void openLink(HyperlinkEvent e) {
    // On Windows or Mac, DocumentEditor.openBrowser is used only when
    // Settings.preferDesktopLauncher is set and the Java version does not begin with 1.5;
    // otherwise LaunchBrowser gets the URL as a string. Other platforms always use openBrowser.
    if (Platform.isWindows() || Platform.isMac()) {

      if (Settings.preferDesktopLauncher && ! System.getProperty("java.version").startsWith("1.5")) {

        try {
          // A URL that cannot be turned into a URI is only logged, and no browser opens.
          DocumentEditor.openBrowser(e.getURL().toURI());
        } catch (URISyntaxException e1) {
          e1.printStackTrace();
        }
      } else {
        LaunchBrowser.openURL(e.getURL().toString());

      }



    } else {

      try {
        DocumentEditor.openBrowser(e.getURL().toURI());
      } catch (URISyntaxException e1) {
        e1.printStackTrace();
      }


    }
  }

  @Override
  public void actionPerformed(ActionEvent e){
    if(e.getSource() == okButton){
      this.dispose();
    }else if(e.getSource() == versionButton){
      // The version frame is given the bundled HTML resource; no reference to the new frame is
      // kept here.
      URL url = HTMLResourceLoader.class.getResource("XMLSpear.html");
      VersionInfoFrame openTagDialog2
              = new VersionInfoFrame("Version Information", url);
    }else if(e.getSource() == pluginButton){

      PlugInInfoFrame plugInInfoFrame = new PlugInInfoFrame(plugins);
    }
  }

}
