/*
 * Popup data object that carries an untyped list of plugin items.
 */
package com.ralravel;

import com.dd.gui.popup.PopupVO;

import java.util.ArrayList;

public final class PluginListVO extends PopupVO
{
	public ArrayList items;
}
