/*
 * Lets the user set xsi:noNamespaceSchemaLocation on an element. It builds an InputPopup2 with an
 * explanatory text, the document's base URI shown read-only, and a path field with a Browse
 * button. It reads the outcome from dialog.config once setVisible returns. On OK it declares the
 * XML Schema instance namespace on the element under the name DocumentSerializer supplies. It then
 * adds the location attribute with the matching prefix, using the entered location
 * (config.description) as its value.
 */
package com.ralravel;

import com.dd.gui.components.Frame;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.border.TitledBorder;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

final class NoNamespaceLocationAction implements ActionListener 
{
    private final Node node;

    NoNamespaceLocationAction(XmlTreeEditor context, Node node) 
    {
      this.node = node;
    }

    public final void actionPerformed(ActionEvent arg0) 
    {
      FileFormatSettingsItem config = new FileFormatSettingsItem();
      config.name = "Give location for elements and attributes that do not belong to a namespace.";
      Document doc = DocumentSerializer.toDocument(node);
      // The base URI is shown only for reference, as the label tooltip says relative locations are
      // resolved against it.
      config.path = doc.getBaseURI();

      InputPopup2 dialog = new InputPopup2(Frame.getInstance(),
          "Set NoNameSpaceLocation", true, config);

      JPanel topPanel = new JPanel();
      topPanel.setPreferredSize(new Dimension(800, 170));

      JTextPane valueArea = new JTextPane();
      valueArea.setText(dialog.config.name);
      // The text pane is as wide as the 800-pixel panel minus its own left and right insets, and
      // 80 pixels high.
      valueArea.setPreferredSize(new Dimension(topPanel.getPreferredSize().width
          - valueArea.getInsets().left - valueArea.getInsets().right, 80));
      valueArea.setEditable(false);
      valueArea.setBackground((new JLabel()).getBackground());
      valueArea.setBorder(new TitledBorder("Information"));
      topPanel.add(valueArea);

      JLabel baseUriLabel = new JLabel("baseURI");
      baseUriLabel.setPreferredSize(new Dimension(
          topPanel.getPreferredSize().width / 4, 25));
      baseUriLabel.setToolTipText("used for relative locations");
      topPanel.add(baseUriLabel);
      dialog.secondInputField = new JTextField();
      dialog.secondInputField.setText(FileUtils.getDisplayPath(dialog.config.path));
      dialog.secondInputField.setPreferredSize(new Dimension(
          topPanel.getPreferredSize().width / 3 <<1, 25));
      dialog.secondInputField.setEditable(false);
      dialog.secondInputField.setToolTipText("used for relative locations");
      dialog.secondInputField.setBackground(baseUriLabel.getBackground());
      topPanel.add(dialog.secondInputField);

      JLabel pathLabel = new JLabel("Path");
      pathLabel.setToolTipText("specify a absolute a relative path or http location");
      pathLabel.setPreferredSize(new Dimension(
          topPanel.getPreferredSize().width / 4, 25));
      topPanel.add(pathLabel);

      JPanel jp_wrapper = new JPanel();
      jp_wrapper.setLayout(new BoxLayout(jp_wrapper, BoxLayout.LINE_AXIS));
      jp_wrapper.setPreferredSize(new Dimension(
          topPanel.getPreferredSize().width / 3 <<1, 30));

      dialog.inputField = new JTextField("");
      dialog.inputField.setPreferredSize(new Dimension(jp_wrapper
          .getPreferredSize().width / 3 <<1, 25));
      dialog.inputField.setToolTipText("specify a absolute a relative path or http location");
      jp_wrapper.add(dialog.inputField);

      JButton browseButton = new JButton("Browse");
      browseButton.setPreferredSize(new Dimension(jp_wrapper
          .getPreferredSize().width / 4, 25));
      browseButton.addActionListener(new BrowseAction(dialog));
      jp_wrapper.add(browseButton);
      topPanel.add(jp_wrapper);

      dialog.setCenter(topPanel);

      dialog.addOkActionListener(new OkAction(dialog));
      dialog.addCancelActionListener(new CancelAction(dialog));

      dialog.center();

      // The window's close box does not dismiss the dialog, so it ends only through its buttons.
      dialog.setDefaultCloseOperation(javax.swing.JDialog.DO_NOTHING_ON_CLOSE);
      dialog.getRootPane().setDefaultButton(dialog.btOk);
      dialog.inputField.requestFocus();

      dialog.setVisible(true);
      config = dialog.config;

      if (config.isActionOk() == true) {
        // The document is fetched again after the dialog returns and serves as the factory for
        // both new attributes.
        doc = DocumentSerializer.toDocument(node);
        // Now set the location:
        String xmlnsNamespace = "http://www.w3.org/2000/xmlns/";
        String xmlnsXsiName = DocumentSerializer.getNamespaceAttrName(node,
            "http://www.w3.org/2001/XMLSchema-instance");
        // The first attribute is the namespace declaration itself: it lives in the xmlns namespace
        // and its value is the schema-instance URI.
        Attr noNamespaceSchemaLocation = doc.createAttributeNS(xmlnsNamespace,
            xmlnsXsiName);
        noNamespaceSchemaLocation
            .setNodeValue("http://www.w3.org/2001/XMLSchema-instance");
        ((Element) node).setAttributeNodeNS(noNamespaceSchemaLocation);

        // The declaration name decides the prefix. For example, "xmlns:xsi" gives idx 5 and the
        // attribute "xsi:noNamespaceSchemaLocation", while a name without a colon gives plain
        // "noNamespaceSchemaLocation".
        int idx = xmlnsXsiName.indexOf(":");
        if (idx < 0) {
          noNamespaceSchemaLocation = doc.createAttributeNS(
              "http://www.w3.org/2001/XMLSchema-instance",
              "noNamespaceSchemaLocation");
        } else {
          noNamespaceSchemaLocation = doc.createAttributeNS(
              "http://www.w3.org/2001/XMLSchema-instance",
              xmlnsXsiName.substring(idx + 1) + ":"
                  + "noNamespaceSchemaLocation");
        }
        // A location starting with http in any case is stored verbatim. Anything else is treated
        // as a file path and turned into a file URI, falling back to the raw text if that
        // conversion throws.
        if (config.description.toLowerCase().startsWith("http")) {
          noNamespaceSchemaLocation.setNodeValue(config.description);
        } else {
          try {
            noNamespaceSchemaLocation.setNodeValue(FileUtils.getFileUri(new File(config.description)));
          } catch (Exception e) {
            noNamespaceSchemaLocation.setNodeValue(config.description);
          }
        }

        ((Element) node).setAttributeNodeNS(noNamespaceSchemaLocation);
      }
    }

}
