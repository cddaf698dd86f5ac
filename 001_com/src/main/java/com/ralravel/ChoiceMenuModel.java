package com.ralravel;

import java.io.File;
import java.util.ArrayList;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

/**
 * The recently opened files shown in the provider's menu. Each item is labelled with the file
 * name, has the full path as tooltip and, when clicked, hands that path to the provider's
 * setTitle, which opens the file.
 */
public final class ChoiceMenuModel
{
  /**
   * Most files kept in the list.
   */
  private static final int MAX_FILES = 10;

  /** File names, newest first. */
  static ArrayList labels = new ArrayList();
  /** Full paths, in the same order as labels. */
  static ArrayList tooltips = new ArrayList();
  /** The entries ChoiceItemListener items append to target. */
  static ArrayList choices = tooltips;

  MenuProvider handler;
  /** Text target of ChoiceItemListener items; the recent-file list sets none. */
  TagEditDocument target;

  /** Menu position of the first item; -1 until loadRecentFiles. */
  private int position = -1;
  private int itemCount = 0;

  public ChoiceMenuModel(MenuProvider handler)
  {
    this.handler = handler;
  }

  /**
   * Fills the list from stored paths and puts the items at the current end of the menu.
   */
  public void loadRecentFiles(ArrayList files)
  {
    labels.clear();
    tooltips.clear();
    for (int i = 0; i < files.size() && i < MAX_FILES; i++) {
      String path = (String) files.get(i);
      if (!tooltips.contains(path)) {
        tooltips.add(path);
        labels.add(new File(path).getName());
      }
    }
    this.position = this.handler.getMenu().getMenuComponentCount();
    this.itemCount = 0;
    rebuild();
  }

  /**
   * Puts the path on top of the list (moving it there if present) and rebuilds the items.
   */
  public void addRecentFile(String path)
  {
    int old = tooltips.indexOf(path);
    if (old >= 0) {
      tooltips.remove(old);
      labels.remove(old);
    }
    tooltips.add(0, path);
    labels.add(0, new File(path).getName());
    while (tooltips.size() > MAX_FILES) {
      tooltips.remove(tooltips.size() - 1);
      labels.remove(labels.size() - 1);
    }
    rebuild();
  }

  /**
   * A copy of the paths, newest first; Preferences.saveRecentFileList appends to the list it is
   * given.
   */
  public static ArrayList getRecentFiles()
  {
    return new ArrayList(tooltips);
  }

  private void rebuild()
  {
    if (this.position < 0) {
      return;
    }
    JMenu menu = this.handler.getMenu();
    for (int i = 0; i < this.itemCount; i++) {
      menu.remove(this.position);
    }
    for (int i = 0; i < tooltips.size(); i++) {
      menu.insert(new JMenuItem(new IndexedAction(this, i)), this.position + i);
    }
    this.itemCount = tooltips.size();
  }
}
