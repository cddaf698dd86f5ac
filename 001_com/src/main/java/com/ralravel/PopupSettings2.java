package com.ralravel;

import com.dd.gui.popup.PopupVO;

import java.util.ArrayList;

public final class PopupSettings2 extends PopupVO {

    /**
     * names starts empty, prefix and suffix start null, and separator defaults to a comma.
     */
    public ArrayList names = new ArrayList();
		public int limit = 0;
		public String prefix = null;
		public boolean enabled = false;
		public String suffix = null;
		public String separator = ",";
}
