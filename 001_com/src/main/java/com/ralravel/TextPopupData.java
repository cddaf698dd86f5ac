/*
 * Popup value object holding a title and text, both starting empty.
 */
package com.ralravel;

import com.dd.gui.popup.PopupVO;

public final class TextPopupData extends PopupVO {
  String title = "";
  String text = "";
}
