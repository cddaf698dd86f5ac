package com.ralravel;

import com.dd.gui.popup.PopupVO;

import java.net.URL;

/**
 *  Holds data for the internet connection dialog
 */
 
public final class UrlPopupVO extends PopupVO
{
  /**
   * Starts as null and is visible only inside this package.
   */
  URL url = null;
}
