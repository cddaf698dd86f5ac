/*
 * Popup value object that adds a namespace map to the base popup data.
 */
package com.ralravel;

import com.dd.gui.popup.PopupVO;

public final class ElementPopupData extends PopupVO {

    public NamespaceMap data;
    
}
