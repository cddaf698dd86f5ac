/*
 * Plain settings for a popup: list items, selected index, spacing of 2 on each axis and three
 * flags, all starting false.
 */
package com.ralravel;

import com.dd.gui.popup.PopupVO;

import java.util.Vector;

public final class PopupOptions extends PopupVO
{
    public Vector items = new Vector( );
   	public int selectedIndex = 0;
   	public int spacingX = 2;
   	public int spacingY = 2;
   	public boolean visibleFlag = false;
   	public boolean modalFlag = false;
   	public boolean enabledFlag = false;
}
