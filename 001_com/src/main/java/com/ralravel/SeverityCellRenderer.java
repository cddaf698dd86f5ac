/*
 * Table cell renderer for the level column of a problem table. Icons are loaded once in the
 * constructor from images stored beside ImageResourceLoader. A missing image leaves its field
 * null, and that severity then shows no icon. For each XmlProblem cell it picks a background and
 * then maps the problem's severity number to an icon, short text and tooltip. Other values keep
 * the plain default rendering.
 */
package com.ralravel;

import com.dd.resources.images.ImageResourceLoader;

import java.awt.Color;
import java.awt.Component;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * A cell renderer that shows "Error" and "Warning" in the "Level" column.
 * 
 */
public final class SeverityCellRenderer extends DefaultTableCellRenderer {

    private ImageIcon errorIcon;
    private ImageIcon warningIcon;
    private ImageIcon fatalIcon;
    private ImageIcon wellformedIcon;
    private ImageIcon validIcon;

    public SeverityCellRenderer() {
        // getResource returns null when the image is absent, which each check below guards
        // against.
        URL url = ImageResourceLoader.class.getResource("table_error.png");
        if (url != null) {
            this.errorIcon = new ImageIcon(url);
        }
        url = ImageResourceLoader.class.getResource("table_warning.png");
        if (url != null) {
            this.warningIcon = new ImageIcon(url);
        }
        url = ImageResourceLoader.class.getResource("table_fatal.png");
        if (url != null) {
            this.fatalIcon = new ImageIcon(url);
        }
        url = ImageResourceLoader.class.getResource("table_wellformed.png");
        if (url != null) {
            this.wellformedIcon = new ImageIcon(url);
        }
        url = ImageResourceLoader.class.getResource("table_valid.gif");
        if (url != null) {
            this.validIcon = new ImageIcon(url);
        }
    }

    /**
     * @param t the error table
     * @param value the XmlProblem
     * @param isSelected true when the cell is selected.
     * @param hasFocus true when the component has the focus
     * @param row the row
     * @param col the column ("Level", so this column is ignored)
     * @return the cell renderer component
     */
    public final Component getTableCellRendererComponent(final JTable t, final Object value,
        final boolean isSelected, final boolean hasFocus, final int row, final int col) {
        // The default renderer returns itself, so the setters below change the returned component.
        Component comp = super.getTableCellRendererComponent(t, value, isSelected, hasFocus, row, col);

        if (value instanceof XmlProblem) {
            final XmlProblem problem = (XmlProblem) value;

            // The background is settled in order: the table background first, then the selection
            // background when selected, otherwise light gray for a problem that is not in the
            // source.
            setBackground(t.getBackground());
            if (isSelected) {
                setBackground(t.getSelectionBackground());
            } else {

                if (!problem.isInSource()) {
                    setBackground(Color.LIGHT_GRAY);
                }
            }

            // Example: severity 1 shows the warning icon with text W and tooltip Warning, and
            // severity 2 shows only the error icon. Any value other than 3, 2, 1, 0 or -1 shows ?
            // with no icon.
            switch (problem.severity) {
                case 3:
                    setIcon(this.fatalIcon);
                    setText("F");
                    setToolTipText("Fatal");
                    break;
                case 2:
                    setIcon(this.errorIcon);
                    setToolTipText("Error");
                    setText(null);
                    break;
                case 1:
                    setIcon(this.warningIcon);
                    setText("W");
                    setToolTipText("Warning");

                    break;
                case -1:
                    setIcon(this.wellformedIcon);
                    setToolTipText("Wellformed XML");
                    setText("");
                    break;
                case 0:
                    setIcon(this.validIcon);
                    setToolTipText("Valid XML");
                    setText("");
                    break;
                default:
                    setIcon(null);
                    setText("?");
                    setToolTipText("Unknown severity");
            }

        }

        return comp;
    }
}
