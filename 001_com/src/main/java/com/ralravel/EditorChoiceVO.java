package com.ralravel;

import com.dd.gui.popup.PopupVO;

import java.util.ArrayList;

/**
 * Data holder for choosing an editor.
 */
public final class EditorChoiceVO extends PopupVO
{
    //#################################################
    //                                         variables  
    //#################################################

    /**
     * List of editors to choose from.
     */
    public ArrayList editors;
    /**
     * Selected editor.
     */
    public int selectedIndex;

    //#################################################
    //                                           methods
    //#################################################

    /**
     * CTor.
     */
    public EditorChoiceVO()
    {
        super();
        this.editors = new ArrayList();
        // Index 0 points at the first editor, which only exists once editors holds at least one
        // entry.
        this.selectedIndex = 0;

    } // end constructor

} // end class EditorChoiceVO
