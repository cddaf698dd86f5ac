/*
 * Shows a dialog where the user picks how copy and cut treat marks: either the whole line holding
 * a mark, or only the marked text. For marked text it also picks what separates the pieces: a line
 * feed, a tab or a typed string. showOptions builds the controls and preselects them from the
 * static PopupSettings getters. It then wires the Ok and Cancel listeners, makes the dialog
 * visible and returns the settings object given to the constructor.
 */
package com.ralravel;

import com.dd.gui.popup.Popup;
import com.dd.gui.popup.PopupVO;

import java.awt.Dimension;
import java.awt.GridLayout;

import javax.swing.ButtonGroup;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

public final class CopyOptionsDialog extends Popup 
{
  /**
   * Settings object handed back by showOptions; the constructor casts the given PopupVO to
   * PopupSettings, so any other PopupVO type ends in a ClassCastException there.
   */
  PopupSettings options;
  JRadioButton wholeLineButton = new JRadioButton("whole line");
  JRadioButton markedTextButton= new JRadioButton("marked text only");
  JRadioButton linefeedButton  = new JRadioButton("linefeed(CRLF)"); 
  JRadioButton tabButton       = new JRadioButton("tab");
  JRadioButton otherButton     = new JRadioButton("other");
  JTextField separatorField    = new JTextField();
  
  public CopyOptionsDialog (JFrame parent, String title, boolean isMod, PopupVO options)
  {
    super((JFrame)null, title, true);
    this.options = (PopupSettings)options;
  }
  
  /**
   * showOptions - shows the options dialog and returns the options object
   */
  public final PopupVO showOptions()
  {
    JPanel holder = new JPanel();
    holder.setPreferredSize(new Dimension(300,150));
    JPanel gridPanel = new JPanel();
    gridPanel.setLayout(new GridLayout(2,2));
    
    // first column: line of marks or marks only
    holder.add(markedTextButton);
    markedTextButton.setSelected(PopupSettings.isMarkedTextOnly());
    markedTextButton.setToolTipText("only copy or cut the marked text");
    holder.add(wholeLineButton);
    wholeLineButton.setToolTipText("copy or cut the whole line that has mark(s) in it");
    wholeLineButton.setSelected(PopupSettings.isWholeLines());
    // Grouping makes the two scope buttons exclusive; if neither getter returns true, neither
    // button starts selected.
    ButtonGroup buttonGroup1 = new ButtonGroup();
    buttonGroup1.add(wholeLineButton);
    buttonGroup1.add(markedTextButton);
    
    // second column: text separator
    JPanel panel = new JPanel();
    panel.setToolTipText("Only applicable with marked text only selected");
    panel.setBorder(new TitledBorder("separator"));
    // Three rows of two cells: each separator button sits in the left cell, and the right cell
    // holds a blank label except in the last row, where the free-text separator field goes beside
    // other.
    panel.setLayout(new GridLayout(3,2));
    panel.add(linefeedButton);
    linefeedButton.setSelected(PopupSettings.isLinefeedSeparator());
    linefeedButton.setToolTipText("copy or cut each mark on a new line");
    panel.add(new JLabel(""));
    panel.add(tabButton);
    tabButton.setSelected(PopupSettings.isTabSeparator());
    tabButton.setToolTipText("copy or cut each mark and separate them with a tab");
    panel.add(new JLabel(""));
    panel.add(otherButton);
    otherButton.setSelected(PopupSettings.isOtherSeparator());
    otherButton.setToolTipText("copy or cut each mark and separate them with given string");
    panel.add(separatorField);
    // The field is filled whichever separator button is selected, so a stored string is shown even
    // while linefeed or tab is active.
    String separator = PopupSettings.getSeparatorText();
    separatorField.setText(separator);
    separatorField.setToolTipText("copy or cut each mark and separate them with this string");
    // Only one of linefeed, tab and other can be selected at a time; with no getter true, none
    // starts selected.
    ButtonGroup buttonGroup2 = new ButtonGroup();
    buttonGroup2.add(linefeedButton);
    buttonGroup2.add(tabButton);
    buttonGroup2.add(otherButton);
    
    holder.add(panel);
    setCenter(holder);
    
    // add an event listener for the Ok button
    addOkActionListener(new DialogOkListener(this));
    // add an event listener for the Cancel button
    addCancelActionListener(new CopyOptionsCancelListener(this));
    // show the options
    center();
    // Closing through the window frame does nothing, so the dialog is left only through the Ok or
    // Cancel listeners added above.
    this.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
    getRootPane().setDefaultButton(btOk);
    setVisible(true);
    // Returns the object passed to the constructor, not a new one; the values picked in the dialog
    // reach it only through the listeners.
    return options;
  }
}
