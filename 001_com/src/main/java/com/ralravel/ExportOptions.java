package com.ralravel;

import com.dd.gui.popup.PopupVO;

import java.util.ArrayList;

public final class ExportOptions extends PopupVO {

    /**
     * encodings starts empty, encoding and lineSeparator start null, and columnSeparator defaults to a comma.
     */
    public ArrayList encodings = new ArrayList();
		public int encodingIndex = 0;
		public String encoding = null;
		public boolean writeBom = false;
		public String lineSeparator = null;
		public String columnSeparator = ",";
}
