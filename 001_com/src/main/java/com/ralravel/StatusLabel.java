/*
 * Single-line status text shown in red for errors or black for normal messages, each prefixed with
 * a space; it starts as an empty error message.
 */
package com.ralravel;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;

import javax.swing.JLabel;

public final class StatusLabel extends JLabel
{
  public StatusLabel(XPathPanel panel) {
    super.setFont(new Font("Serif", Font.PLAIN, 12));
    super.setPreferredSize(new Dimension(100, 16));
    setErrorMessage("");
  }

  public final void setErrorMessage(String message) {
    super.setForeground(Color.RED);
    setText(" " + message);
  }

  public final void setNormalMessage(String message) {
    super.setForeground(Color.BLACK);
    setText(" " + message);
  }
}
