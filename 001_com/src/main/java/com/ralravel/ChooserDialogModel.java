/*
 * Holds a popup's item list and the selected position, starting empty at index zero.
 */
package com.ralravel;

import com.dd.gui.popup.PopupVO;

import java.util.ArrayList;

public final class ChooserDialogModel extends PopupVO {
   public ArrayList items;
   public int selectedIndex;

   public ChooserDialogModel() {
      items = new ArrayList();
      selectedIndex = 0;
   }
}
