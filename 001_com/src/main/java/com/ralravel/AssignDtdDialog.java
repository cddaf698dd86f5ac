package com.ralravel;

import com.dd.gui.popup.Popup;
import com.dd.gui.popup.PopupVO;

import java.awt.Dimension;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.border.TitledBorder;

/**
 * Lets the user point to a DTD for a document that does not name one.
 */
public class AssignDtdDialog extends Popup{

  /**
   * Set from the constructor's data argument; the listeners store the chosen location and the
   * loaded bytes in it, and showDialog returns it.
   */
  AssignDtdRequest popupData;

  /**
   * Created in showDialog, so it stays null until the dialog has been shown.
   */
  JTextField pathField;
  JTextField baseUriField = new JTextField();

  /**
   * Creates the dialog, which is always modal
   */
  public AssignDtdDialog(JFrame p, String title, boolean modal, PopupVO data) {
    super(p, title, true);
    popupData = (AssignDtdRequest) data;
  }

  /**
   * initialize and show the dialog content
   */
  public final PopupVO showDialog(){
    JPanel panel = new JPanel();
    panel.setPreferredSize(new Dimension( 800, 260));

    /* information area */
    JTextPane infoPane = new JTextPane();
    infoPane.setText(popupData.message);
    infoPane.setPreferredSize(
        new Dimension(
            panel.getPreferredSize().width-infoPane.getInsets().left-infoPane.getInsets().right,
            140));
    infoPane.setFont(baseUriField.getFont());
    infoPane.setEditable(false);
    infoPane.setBackground(new JLabel().getBackground());
    infoPane.setBorder(new TitledBorder("Information"));
    panel.add(infoPane);

    JLabel lb = new JLabel("baseURI");
    lb.setToolTipText("used for relative locations");
    lb.setPreferredSize(new Dimension(panel.getPreferredSize().width/4, 25));
    panel.add(lb);
    baseUriField.setToolTipText("used for relative locations");
    baseUriField.setText(FileUtils.getDisplayPath(popupData.baseUri));
    baseUriField.setPreferredSize(new Dimension(panel.getPreferredSize().width/3*2, 25));
    baseUriField.setEditable(false);
    baseUriField.setBackground(lb.getBackground());
    panel.add(baseUriField);

    lb = new JLabel("Path");
    lb.setToolTipText("specify a absolute a relative path or http location");
    lb.setPreferredSize(new Dimension(panel.getPreferredSize().width/4, 25));
    panel.add(lb);

    JPanel pnl= new JPanel();
    pnl.setLayout(new BoxLayout(pnl, BoxLayout.LINE_AXIS));
    pnl.setPreferredSize(new Dimension(panel.getPreferredSize().width/3*2, 30));

    pathField = new JTextField(popupData.systemId);
    pathField.setToolTipText("specify a absolute a relative path or http location");
    pathField.setPreferredSize(new Dimension(pnl.getPreferredSize().width/3*2, 25));
    pnl.add(pathField);

    JButton bb = new JButton("Browse");
    bb.setPreferredSize(new Dimension(pnl.getPreferredSize().width/4, 25));
    bb.addActionListener(new ChooseFileListener(this));
    pnl.add(bb);
    panel.add(pnl);

    setCenter(panel);

    /* ok action */
    this.addOkActionListener(new LoadSchemaOkListener(this));

    /* cancel action */
    this.addCancelActionListener(new AssignDtdCancelListener(this));
    center();
    setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
    getRootPane().setDefaultButton(btOk);
    pathField.requestFocus();
    // For a modal dialog this call blocks until it closes.
    setVisible(true);
    return popupData;
  }
}
