/*
 * Holds a directory and its immediate entries as tree nodes, sorted with the tree model's name
 * comparator. A null root leaves children null, and so does a null result from the node
 * conversion.
 */
package com.ralravel;

import java.io.File;
import java.util.Arrays;

final class FileListing   {
   File      file;
   FileTypeFile[] children;

   /**
    * Constructor for FileListing.
    * @param treeModel
    * @param root
    */
   public FileListing(FileSystemTreeModel treeModel, File root)   {
      file = root;
      children = null;
      if (root != null)   {
         File[] files = root.listFiles();
         children = com.ralravel.FileSystemTreeModel.toNodes(files);
         if (children != null)   {
            final long time = System.currentTimeMillis();
            Arrays.sort(children, treeModel.nameComparator);
         }
      }
   }
}
