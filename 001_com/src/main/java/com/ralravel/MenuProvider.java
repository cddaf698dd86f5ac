/*
 * Contract for a provider of a titled menu whose title can be changed.
 */
package com.ralravel;

import javax.swing.JMenu;

public interface MenuProvider
{
  public String getTitle();
  public JMenu getMenu();
  public void setTitle( String title);
}
