package com.ralravel;

import com.dd.gui.popup.PopupVO;

import java.io.File;

/**
 * Value object holding an input and an output file.
 * 
 */
public final class FileSelectionPopup extends PopupVO {
    /**
     * The input file
     */
    public File inputFile = null;

    /**
     * The output file
     */
    public File outputFile = null;

    /**
     * Creates a new FileSelectionPopup.
     */
    public FileSelectionPopup() {
    }
}
