/*
 * Base dialog with a BorderLayout: an optional image header in the north, a content panel in the
 * center, and an OK button with an optional Cancel button in the south. Every constructor lays out
 * the content pane and builds the south panel at once, so btOk and btCancel exist before
 * subclasses add listeners. Subclasses call setNorth and setCenter, then center to pack and place
 * the dialog before showing it.
 */
package com.dd.gui.popup;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionListener;
import java.net.URL;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class Popup extends JDialog {
  // layout of the pop up
  // north -> image bar
  // center -> content panels 
  // south -> ok button, cancel button
  public JButton btOk;
  public JButton btCancel;
  /**
   * Read by createSouth during construction; changing it afterwards does not add or remove the
   * button.
   */
  public boolean showCancel = true;
  JPanel southPanel = new JPanel();
  /**
   * Leaves showCancel at true and the dialog not resizable.
   */
  public Popup(final JDialog _f, final String _title, final boolean _modal) {
    super(_f, _title, _modal);
    getContentPane().setLayout(new BorderLayout());
    createSouth();
    setResizable(false);
  }//end Popup()

  /**
   * showCancel must be set before createSouth, which reads it to decide whether Cancel is shown.
   */
  public Popup(final JFrame _f, final String _title, final boolean _modal,boolean _showCancel) {
    super(_f, _title, _modal);
    showCancel = _showCancel;
    getContentPane().setLayout(new BorderLayout());
    createSouth();
    setResizable(false);
  }//end Popup()
  
  public Popup(final JFrame _f, final String _title, final boolean _modal,boolean _showCancel,boolean _resizable) {
    super(_f, _title, _modal);
    showCancel = _showCancel;
    getContentPane().setLayout(new BorderLayout());
    createSouth();
    setResizable(_resizable);
  }//end Popup()  

  public Popup(final JFrame _f, final String _title, final boolean _modal) {
    super(_f, _title, _modal);
    getContentPane().setLayout(new BorderLayout());
    createSouth();
    setResizable(false);
  }//end Popup()
  
  public void setNorth(URL imageURL) {
    ImageIcon image = new ImageIcon(imageURL);
    JLabel labelImage = new JLabel( image );
    getContentPane().add(labelImage, BorderLayout.NORTH);
  }//end setNorth()
  
  public void setNorth(JLabel label) {
    getContentPane().add(label, BorderLayout.NORTH);
  }//end setNorth()  

  public void setCenter(JPanel _centerPanel) {
    // The etched border is set on the caller's panel itself.
    _centerPanel.setBorder(BorderFactory.createEtchedBorder());
    getContentPane().add(_centerPanel, BorderLayout.CENTER);
  }//end setCenter()

  protected void createSouth() {
    southPanel.setBorder(BorderFactory.createEtchedBorder());
    btOk = new JButton("  OK  ");
    btOk.setDefaultCapable(true);
    // Cancel is built even when hidden, so addCancelActionListener and removeCancelActionListener
    // still work.
    btCancel = new JButton("Cancel");
    southPanel.add(btOk);
    if (showCancel){
      southPanel.add(btCancel);
    }//end iF
    getContentPane().add(southPanel, BorderLayout.SOUTH);
  }//end createSouth()
  public void center() {
    // pack comes first so that the preferred size used below reflects the added components.
    pack();
    if (getParent() == null) {
      final Dimension _dim = getToolkit().getScreenSize();
      final int _screenWidth = _dim.width;
      final int _screenHeight = _dim.height;
      final int _objectWidth = getPreferredSize().width;
      final int _objectHeight = getPreferredSize().height;
      // Example: a 1920 by 1080 screen and a 400 by 200 dialog give the location (760, 440).
      setLocation((_screenWidth - _objectWidth) / 2, (_screenHeight - _objectHeight) / 2);
    } else {
      setLocationRelativeTo(getParent());
    }//end if
  }//end center()
  public void addOkActionListener(ActionListener listener) {
    btOk.addActionListener(listener);
  }//end addOkActionListener()
	public void removeOkActionListener(ActionListener listener) {
		btOk.removeActionListener(listener);
	}//end removeOkActionListener()
  public void addCancelActionListener(ActionListener listener){
    btCancel.addActionListener(listener);
  }//end addCancelActionListener()
  
	public void removeCancelActionListener(ActionListener listener){
		btCancel.removeActionListener(listener);
	}//end removeCancelActionListener()		
  
  /**
   * Only takes the button out of the south panel; btCancel itself and its listeners remain.
   */
  public void removeCancelButton(){
    southPanel.remove(btCancel);
  }//end method 

}//end class
