package com.ralravel;

import com.dd.gui.popup.PopupVO;

/**
 * popup value object holding formatting options.
 *
 */
public final class FormatPopupVO extends PopupVO
{

   //~ Instance fields --------------------------------------------------------

   public int maxLineLength = 65;

   /**
    * These public fields keep these defaults until a caller overwrites them.
    */
   public int indentSize = 3;

   public int indentMode = 0;

   public String linePrefix = "";
}
