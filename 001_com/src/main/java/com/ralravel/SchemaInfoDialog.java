/*
 * Builds and shows a modal form describing a schema resolution request. It has a read-only message
 * area, then rows of labels and read-only fields for type, namespace (type 0 only), public id,
 * system id, base URI and expanded system id, and last an editable path field with a Browse
 * button. The request passed in as PopupVO is held in schema and returned by showDialog once
 * setVisible returns. OK, cancel and browse handling is done by listeners that are given this
 * dialog. pathField and baseUriField have package visibility, unlike the other fields.
 */
package com.ralravel;

import com.dd.gui.popup.Popup;
import com.dd.gui.popup.PopupVO;
import com.dd.xml.schema.mapping.SchemaSource;

import java.awt.Dimension;
import java.awt.Font;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.border.TitledBorder;

/**
 * display information about a the xmls schema
 */
public class SchemaInfoDialog extends Popup{

  /**
   * Set once in the constructor from the data argument; showDialog reads it to fill every field
   * and returns this same object.
   */
  ResolveRequest schema;

  private JTextField typeField = new JTextField();
  private JTextField namespaceField = new JTextField();
  /**
   * Created in showDialog rather than here, so it is null until that method runs.
   */
  JTextField pathField;
  private JTextField systemIdField = new JTextField();
  private JTextField publicIdField = new JTextField();
  JTextField baseUriField = new JTextField();
  private JTextField expandedSystemIdField = new JTextField();

  /**
   * Creates the schema information dialog, which is always modal
   */
  public SchemaInfoDialog(JFrame p, String title, boolean model, PopupVO data) {
    // The model flag is ignored: true is always passed, so the dialog is modal whatever the caller
    // asks for.
    super(p, title, true);
    // A PopupVO that is not a ResolveRequest makes this cast throw ClassCastException.
    schema = (ResolveRequest) data;
  }

  /**
   * initialize and show the dialog content
   */
  public final PopupVO showDialog(){
    /* type information */
    JPanel panel = new JPanel();
    // Every size below derives from this 800 pixel width: labels get 800/4 = 200 and fields
    // 800/3*2 = 532, since integer division truncates 800/3 to 266 before doubling.
    panel.setPreferredSize(new Dimension( 800, 400));

    /* information area */
    JTextPane infoPane = new JTextPane();
    infoPane.setText(schema.message);
    // The message pane spans the panel width less its own left and right insets, at a fixed height
    // of 140.
    infoPane.setPreferredSize(
        new Dimension(
            panel.getPreferredSize().width-infoPane.getInsets().left-infoPane.getInsets().right,
            140));
    infoPane.setFont(typeField.getFont());
    infoPane.setEditable(false);
    // Uses the background of a fresh label, matching the read-only rows below, which take their
    // label's background too.
    infoPane.setBackground(new JLabel().getBackground());
    infoPane.setBorder(new TitledBorder("Information"));
    panel.add(infoPane);

    JLabel lb = new JLabel("Type");
    lb.setPreferredSize(new Dimension(panel.getPreferredSize().width/4, 25));
    panel.add(lb);
    typeField.setText(SchemaSource.getSchemaTypeDescription(schema.schemaType));
    typeField.setPreferredSize(new Dimension(panel.getPreferredSize().width/3*2, 25));
    typeField.setEditable(false);
    typeField.setBackground(lb.getBackground());
    panel.add(typeField);

    if(schema.schemaType==0){
      /* the namespace is only shown for schema type 0 */
      lb = new JLabel("NameSpace");
      lb.setPreferredSize(new Dimension(panel.getPreferredSize().width/4, 25));
      panel.add(lb);

      // A null namespace is shown as an italic placeholder text instead of an empty field.
      if(schema.namespace==null){
        namespaceField.setText("schema has no namespace");
        Font f = new Font(namespaceField.getFont().getFontName(), Font.ITALIC, namespaceField.getFont().getSize());
        namespaceField.setFont(f);
      }else {
        namespaceField.setText(schema.namespace);
      }
      namespaceField.setPreferredSize(new Dimension(panel.getPreferredSize().width/3*2, 25));
      namespaceField.setEditable(false);
      namespaceField.setBackground(lb.getBackground());
      panel.add(namespaceField);
    }


    lb = new JLabel("PublicId");
    lb.setPreferredSize(new Dimension(panel.getPreferredSize().width/4, 25));
    panel.add(lb);
    publicIdField.setText(schema.publicId);
    publicIdField.setPreferredSize(new Dimension(panel.getPreferredSize().width/3*2, 25));
    publicIdField.setEditable(false);
    publicIdField.setBackground(lb.getBackground());
    panel.add(publicIdField);

    lb = new JLabel("SystemId");
    lb.setPreferredSize(new Dimension(panel.getPreferredSize().width/4, 25));
    panel.add(lb);
    // The system id, base URI and expanded system id rows pass their values through
    // FileUtils.getDisplayPath, while the editable path field below gets schema.systemId
    // unformatted.
    systemIdField.setText(FileUtils.getDisplayPath(schema.literalSystemId));
    systemIdField.setPreferredSize(new Dimension(panel.getPreferredSize().width/3*2, 25));
    systemIdField.setEditable(false);
    systemIdField.setBackground(lb.getBackground());
    panel.add(systemIdField);

    lb = new JLabel("baseURI");
    lb.setToolTipText("used for relative locations");
    lb.setPreferredSize(new Dimension(panel.getPreferredSize().width/4, 25));
    panel.add(lb);
    baseUriField.setToolTipText("used for relative locations");
    baseUriField.setText(FileUtils.getDisplayPath(schema.baseUri));
    baseUriField.setPreferredSize(new Dimension(panel.getPreferredSize().width/3*2, 25));
    baseUriField.setEditable(false);
    baseUriField.setBackground(lb.getBackground());
    panel.add(baseUriField);

    lb = new JLabel("Expanded SystemId");
    lb.setPreferredSize(new Dimension(panel.getPreferredSize().width/4, 25));
    panel.add(lb);
    expandedSystemIdField.setText(FileUtils.getDisplayPath(schema.expandedSystemId));
    expandedSystemIdField.setPreferredSize(new Dimension(panel.getPreferredSize().width/3*2, 25));
    expandedSystemIdField.setEditable(false);
    expandedSystemIdField.setBackground(lb.getBackground());
    panel.add(expandedSystemIdField);

    lb = new JLabel("Path");
    lb.setToolTipText("specify a absolute a relative path or http location");
    lb.setPreferredSize(new Dimension(panel.getPreferredSize().width/4, 25));
    panel.add(lb);

    // The path row nests a horizontal BoxLayout panel 532 wide; inside it the field gets 532/3*2 =
    // 354 and the Browse button 532/4 = 133.
    JPanel pnl= new JPanel();
    pnl.setLayout(new BoxLayout(pnl, BoxLayout.LINE_AXIS));
    pnl.setPreferredSize(new Dimension(panel.getPreferredSize().width/3*2, 30));
    
    pathField = new JTextField(schema.systemId);
    pathField.setToolTipText("specify a absolute a relative path or http location");
    pathField.setPreferredSize(new Dimension(pnl.getPreferredSize().width/3*2, 25));
    pnl.add(pathField);
    
    JButton bb = new JButton("Browse");
    bb.setPreferredSize(new Dimension(pnl.getPreferredSize().width/4, 25));
    bb.addActionListener(new BrowseFileListener(this));
    pnl.add(bb);    
    panel.add(pnl);
    
    setCenter(panel);

    /* ok action */
    this.addOkActionListener(new SchemaInfoOkListener(this));

    /* cancel action */
    this.addCancelActionListener(new SchemaInfoCancelListener(this));
    // Listeners and layout are set up before setVisible, because for a modal dialog
    // setVisible(true) does not return until the dialog is closed.
    center();
    // The title bar close control does nothing, so the dialog closes through the OK or cancel
    // handling.
    setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
    // Pressing Enter in the dialog activates the inherited OK button btOk.
    getRootPane().setDefaultButton(btOk);
    pathField.requestFocus();
    setVisible(true);
    // The same object passed in is returned, so any change the listeners made to it while the
    // dialog was open reaches the caller.
    return schema;
  }
}
