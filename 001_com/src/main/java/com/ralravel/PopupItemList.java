package com.ralravel;

import com.dd.gui.popup.PopupVO;

import java.util.ArrayList;

public final class PopupItemList extends PopupVO {
  /**
   * Not initialized here, so it is null until something assigns it.
   */
  ArrayList items;
}
