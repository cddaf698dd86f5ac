/*
 * Renders table cells that hold File objects as their absolute path, using the standard label
 * renderer.
 */
package com.ralravel;

import java.awt.Component;
import java.io.File;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public final class FileTableCellRenderer extends DefaultTableCellRenderer {

    public FileTableCellRenderer(ConfigPopup target) {
        super();
    }

    @Override
    public final Component getTableCellRendererComponent(JTable table,
                                                         Object value, boolean isSelected, boolean hasFocus, int row,
                                                         int column) {

        StringBuffer sb=new StringBuffer();
        // The cell value must be a File. A null value or any other type throws here.
        sb.append(((File)value).getAbsolutePath());

        // The tooltip is set only for a non-blank path and cleared otherwise, so a reused renderer
        // does not show a stale tooltip.
        if(sb.toString().trim().length()>0){
            setToolTipText("sample xml file");
        }else{
            setToolTipText(null);
        }

        // The path string, not the File, is passed on, so the default renderer displays it with
        // its usual selection and focus colours.
        return super.getTableCellRendererComponent(table, sb.toString(),
                                                   isSelected, hasFocus, row, column);
    }
}
