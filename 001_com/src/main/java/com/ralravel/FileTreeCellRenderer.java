package com.ralravel;

import java.awt.Color;
import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreePath;

/**
 * Renderer for a tree containing files.
 * 
 */
public final class FileTreeCellRenderer extends DefaultTreeCellRenderer {

    /**
     * Intialize a tree cell renderer
     */
    public FileTreeCellRenderer() {
    }

    /**
     * Configures the renderer based on the passed in components.
     * @param tree JTree
     * @param value Object (a FileTypeFile)
     * @param sel boolean selected
     * @param expanded boolean
     * @param leaf boolean
     * @param row int
     * @param hasFocus boolean
     * @return Component
     */
    public final Component getTreeCellRendererComponent(final JTree tree,
            final Object value, final boolean sel, final boolean expanded,
            final boolean leaf, final int row,
            final boolean hasFocus) {

        // The superclass sets selection colours, icon and text first. The code below overrides
        // text and icon.
        super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf,
                row, hasFocus);
        // The value must be a FileTypeFile.
        FileTypeFile fe = (FileTypeFile) value;
        // Set the name to be the absolutePath instead of an empty string,
        // e.g. for a file system root
        if (fe.getName().length() == 0) {
            setText(fe.getAbsolutePath());
        } else {
            setText(fe.getName());
        }
        // Look at the situation that this file entry does no more exist.
        boolean exists = false;
        TreePath tp;
        // exists becomes true only when the node at this row is this same file.
        if ((tp = tree.getPathForRow(row)) != null) {
            FileTypeFile feSelected = (FileTypeFile) tp.getLastPathComponent();
            if (feSelected.equals(fe)) {
                exists = true;
            }
        }
        // Short-circuit: the disk is queried only for the file at its own row. If that file is
        // gone, it gets the error icon and a reload hint.
        if (!exists || fe.exists()) {
            if (Settings.useSystemIcons) {
                // cacheSystemIcons selects FileIcons.getIcon over getSystemIcon. A null icon keeps
                // the icon set by the superclass.
                Icon icon = Settings.cacheSystemIcons
                        ? FileIcons.getIcon(fe) : FileIcons.getSystemIcon(fe);
                if (icon != null) {
                    setIcon(icon);
                }
            }
            // A failure while building the tooltip is printed, and the tooltip is cleared instead.
            try {
                setToolTipText(fe.getAbsolutePath());
            } catch (Throwable t) {
                t.printStackTrace();
                setToolTipText(null);
            }
        } else {
            setIcon(FileIcons.leafErrorIcon);
            setToolTipText(fe.getAbsolutePath() + " no longer exists, please reload tree");
        }
        return this;
    }

  /**
   * Fixed colours replace the look-and-feel values. getBackground ignores any setBackground call.
   */
  public Color getBackground() {
    return ProjectPanel.BACKGROUND_COLOR_DEARK;
  }

  public Color getBackgroundNonSelectionColor() {
    return ProjectPanel.BACKGROUND_COLOR_DEARK;
  }

  public Color getBackgroundSelectionColor() {
    return ProjectPanel.ACCENT_COLOR;
  }

  public Color getTextSelectionColor() {
    return Color.WHITE;
  }

  public Color getBorderSelectionColor() {
    return ProjectPanel.ACCENT_COLOR;
  }
}
