/*
 * Supplies a Swing tree model over a directory hierarchy whose nodes are FileTypeFile objects,
 * with children listed from disk and sorted by DirectoriesFirstComparator. getChild and
 * getChildCount look up or create a FileListing for a directory and store it in childCache.
 * getIndexOfChild, valueForPathChanged and fireNodesChanged list the directory afresh on every
 * call. Tree paths are built by walking parent files up to the root. reload, refresh and
 * fireNodeRemoved clear the cache before sending their events, so later lookups rebuild listings
 * from the current disk state.
 */
package com.ralravel;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;

import javax.swing.JOptionPane;
import javax.swing.JTree;
import javax.swing.tree.TreePath;

/**
 * Tree model over the file system below a root directory; directory listings
 * are cached instead of being fetched on every request.
 */
public final class FileSystemTreeModel extends TreeModelSupport {
  
  /**
   * Null when the model is constructed or reset with a null directory; getRoot then returns null.
   */
  private FileTypeFile root;

  public FileSystemTreeModel(File rootDir) {

    if (rootDir != null) {
      root = new FileTypeFile(rootDir.toURI()); // initial root object
    } else {
      root = null;
    }
  }

  /**
   * Replaces the root. For a non-null directory it fires a structure change at the path computed
   * for that directory, so listeners rebuild the tree. A null directory clears the root and sends
   * no event.
   */
  public final void setRootFile(File rootDir) {

    if (rootDir != null) {
      root = new FileTypeFile(rootDir.toURI()); // initial root object
    } else {
      root = null;
    }

    if (rootDir != null) {
      fireTreeStructureChanged(this, buildPathFromRoot(rootDir, 0),
                               null, null);
    }
  }
  public final Object getRoot() {

    return root;
  }

  /**
   * Scans the cached listings one by one and compares each listing's file with equals. It returns
   * null when none matches, and the callers then create and cache a new listing.
   */
  private FileListing findNode(File file) {

    // check for duplicate node
    for (FileListing fileListing : (Collection<FileListing>) childCache.values()) {
      if (fileListing != null) {
        if (fileListing.file.equals(file)) {
          return fileListing;
        }
      }
    }

    return null;
  }
  /**
   * Returns null when parent is not a FileTypeFile, when the directory no longer exists, or when
   * index is past the end of the listing.
   */
  public final Object getChild(Object parent, int index) {

    if (parent instanceof FileTypeFile) {
      FileTypeFile dir = (FileTypeFile) parent;

      if (dir.exists()) {
        FileListing fileListing = findNode(dir);

        if (fileListing == null) {
          fileListing = new FileListing(this, dir);

          File[] path;

          if ( (path = buildPathFromRoot(dir, 0)) != null) {
            // The cache key is the number of elements on the path from the root, so this listing
            // replaces any entry stored for another directory at the same depth.
            childCache.put(path.length, fileListing);
          }
        }

        // read and return file listing
        if (index < fileListing.children.length) {
          return fileListing.children[index];
        } else {
          // file probably deleted or index is off
          showModelChangedWarning();
        }
      } else {
        showModelChangedWarning();
      }
    }

    return null;
  }

  /**
   * Uses the same lookup-or-create step as getChild. It returns 0 for nodes that are not
   * FileTypeFile, for directories that no longer exist, and for a listing whose children are null.
   */
  public final int getChildCount(Object node) {

    if (node instanceof FileTypeFile) {
      FileTypeFile dir = (FileTypeFile) node;

      if (dir.exists()) {
        FileListing fileListing = findNode(dir);

        if (fileListing == null) {
          fileListing = new FileListing(this, dir);

          File[] path;

          if ( (path = buildPathFromRoot(dir, 0)) != null) {
            childCache.put(path.length, fileListing);
          }
        }

        if (fileListing.children != null) {
          return fileListing.children.length;
        }
      } else {
        showModelChangedWarning();
      }
    }

    return 0;
  }

  /**
   * Decided by directoryFlag alone, so an empty directory still shows as expandable and nothing is
   * read from disk.
   */
  public final boolean isLeaf(Object node) {

    if (node instanceof FileTypeFile) {
      FileTypeFile dir = (FileTypeFile) node;

      if (dir.directoryFlag) {
        return false;
      }

      return true;
    }

    return true;
  }

  /**
   * newValue is ignored, and listeners are only told that the node changed. For a non-root file,
   * the method finds the file's index in a fresh sorted listing of its parent and fires a change
   * for that index. Nothing is fired if the file is no longer listed.
   */
  public final void valueForPathChanged(TreePath path, Object newValue) {

    File oldFile = (File)path.getLastPathComponent();
    File fileParent;

    if (oldFile != null) {
      fileParent = oldFile.getParentFile();

      if (fileParent != null && !oldFile.equals(getRoot())) {
        ArrayList childList = listChildren(fileParent);
        int index = -1;

        for (int i = 0;i<childList.size();i++) {
          if (((File)childList.get(i)).equals(oldFile)) {
            index = i;

            break;
          }
        }

        if (index != -1) {
          int[] changedChildIndices = {index};
          fireNodesChanged(fileParent, changedChildIndices);
        }
      } else if (oldFile.equals(getRoot())) {
        fireNodesChanged(oldFile, null);
      }
    }
  }

  /**
   * Lists and sorts the parent again on every call, so the index follows the current disk state
   * and the comparator's order. It returns -1 when the child is absent, and parent must be a File.
   */
  public final int getIndexOfChild(Object parent, Object child) {

    ArrayList al = listChildren((File)parent);

    for (int i = 0;i<al.size();i++) {
      if (((File)al.get(i)).equals((File)child)) {
        return i;
      }
    }

    return -1;
  }

  /*
   * Clears the cache and causes the tree to rebuild its full tree under rootDir.
   */
  public final void reload(File rootDir) {

    // clear cache
    childCache.clear();

    if (rootDir != null) {
      fireTreeStructureChanged(this, buildPathFromRoot(rootDir, 0), null, null);
    }
  }

  /*
   * helper method for sending node changed events when the application
   * is aware of files that have changed
   */
  private void fireNodesChanged(File updatedDir, int[] changedChildIndices) {

    if (updatedDir != null) {
      if (changedChildIndices != null) {
        int childSize;

        if ( (childSize = (changedChildIndices.length)) > 0) {
          Object[] children = new Object[childSize];
          ArrayList fileList = listChildren(updatedDir);

          // initialize array for updated file references
          for (int j = 0; j < childSize; j++) {
            children[j] = fileList.get(changedChildIndices[j]);
          }
          fireTreeNodesChanged(this, buildPathFromRoot(updatedDir, 0), changedChildIndices, children);
        }
      } else if (updatedDir == getRoot()) {
        fireTreeStructureChanged(this, buildPathFromRoot(updatedDir, 0), null, null);
      }
    }
  }

  /**
   * Unlike reload, this also sets changeWarned back to true before firing the structure change.
   */
  public final void refresh(File rootDir) {

    // clear cache
    childCache.clear();
    changeWarned = true;

    if (rootDir != null) {
      buildPathFromRoot(rootDir, 0);
      fireTreeStructureChanged(this, buildPathFromRoot(rootDir, 0), null, null);
    }
  }

  /**
   * Must run while the removed node still has a row in invoker, because its sibling index is
   * counted from the visible rows. Starting just above the node, it counts the rows whose parent
   * path equals the node's parent until it reaches the parent's row. Descendants of expanded
   * siblings fail that parent test and are not counted. For example, with the parent on row 2,
   * siblings on rows 3 and 4 and the node on row 5, the index is 2.
   */
  public final void fireNodeRemoved(JTree invoker, TreePath nodePath) {

    // clear cache
    childCache.clear();
    
    TreePath parent = nodePath.getParentPath();
    int position = invoker.getRowForPath(nodePath) - 1;

    // move through tree up to and including index occurrences of same parent
    int index = -1;

    // If the node is on row 0 or has no row, position is negative, the loop never runs, index
    // stays -1 and no removal event is sent.
    for (int j = position;j>=0;j--) {
      if (j==position) {
        index = 0;
      }

      TreePath currPath = invoker.getPathForRow(j);

      if (currPath.equals(parent)) {
        break;
      }

      if (invoker.getPathForRow(j).getParentPath().equals(parent)) {
        index++;
      }
    }

    // find index of node within parent's tree
    if (index >= 0) {

      fireTreeNodesRemoved(this, parent.getPath(), 
        new int[] { index }, new Object[] {nodePath.getLastPathComponent()});
    }
  }

  public final File[] getPathFromRoot(File childFile) {

    return buildPathFromRoot(childFile, 0);
  }

  /*
   * forms object file tree from root and returns
   */
  private File[] buildPathFromRoot(File childFile, int deep) {

    // The recursion climbs parent files while deep counts the levels below. The call that meets
    // root allocates deep+1 slots, and each return fills its own slot counted from the end. For
    // root /r and file /r/a/b, deep reaches 2 at /r, which gives three slots filled as [/r, /r/a,
    // /r/a/b]. A file outside root climbs to a null parent, so its array starts at the file system
    // root. A null file at depth 0 yields null.
    File[] path;

    if (childFile == null) {
      if (deep == 0) {
        return null;
      }

      path = new File[deep];
    } else {
      if (childFile.equals(root)) {
        path = new File[deep + 1];
      } else {
        path = buildPathFromRoot(childFile.getParentFile(), deep + 1);
      }

      path[path.length - deep - 1] = childFile;
    }

    return path;
  }

  DirectoriesFirstComparator nameComparator = new DirectoriesFirstComparator(this);

  private ArrayList listChildren(File dir) {
    
    ArrayList temp = new ArrayList();

    if (dir != null) {
      if (dir.isDirectory()) {
        File[] files = dir.listFiles();
        // listFiles gives null for non-directories and on I/O failure; an empty array is
        // substituted so the result is an empty list.
        FileTypeFile[] nodes = toNodes(files != null ? files : new File[0]);
        System.currentTimeMillis();

        Arrays.sort(nodes, nameComparator);

        for (int i = 0; i < nodes.length; i++) {
          temp.add(nodes[i]);
        }
      }
    }

    return temp;
  }

  /*
   * walks up from rootPath until the node's position among its siblings in the
   * GUI matches its index in the model
   */
  public final TreePath findVisibleParent(JTree invoker, TreePath rootPath) {

    // move through tree up to and including index occurrences of same parent
    while (true) {
      // Each round repeats fireNodeRemoved's sibling count for rootPath and compares it with the
      // model's index from a fresh disk listing. On a match, or when the count is -1 because the
      // path is on row 0 or has no row, that path is returned. Otherwise the loop moves on to the
      // parent path.
      TreePath parent = rootPath.getParentPath();
      int position = invoker.getRowForPath(rootPath) - 1;
      int index = -1;

      for (int j = position;j>=0;j--) {
        if (j==position) {
          index = 0;
        }

        TreePath currPath = invoker.getPathForRow(j);

        if (currPath.equals(parent)) {
          break;
        }

        if (invoker.getPathForRow(j).getParentPath().equals(parent)) {
          index++;
        }
      }

      // find index of node within parent's tree
      if (index < 0) {

        return rootPath;
      }

      File f = (File)rootPath.getLastPathComponent();

      // The parent passed to getIndexOfChild is taken from the file itself, not from the tree
      // path.
      if (index == invoker.getModel().getIndexOfChild(f.getParentFile(), f)) {

        return rootPath;
      }

      rootPath = parent;
    }
  }

  private boolean changeWarned = true;

  private void showModelChangedWarning() {

    changeWarned = false;

    if (changeWarned) {
      JOptionPane.showMessageDialog(null,
                                    "Underlying File Model has changed; please reload the project tree",
                                    "Directory Change",
                                    JOptionPane.INFORMATION_MESSAGE);
      changeWarned = false;
    }
  }
  
  /**
   * Rebuilds each File as a FileTypeFile from its parent and name, keeping the order. A null array
   * yields null.
   */
  public static FileTypeFile[] toNodes(File[] node) {

    if (node != null) {
      System.currentTimeMillis();
      
      FileTypeFile[] nodes = new FileTypeFile[node.length];
      
      int index = 0;
      for (File f:node) {
        
        nodes[index++] = new FileTypeFile(f.getParentFile(), f.getName());
      }

      return nodes;
    }

    return null;
  }


  /**
   * Raw map from path length to FileListing. reload, refresh and fireNodeRemoved clear it.
   */
  private HashMap childCache = new HashMap();
}
