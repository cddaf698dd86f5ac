package com.ralravel;

import javax.swing.event.EventListenerList;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreePath;

/**
 * Base tree model that holds the root and the listeners. Subclasses supply getChild and
 * getChildCount.
 */
public abstract class AbstractTreeModel implements TreeTableModel {
   protected Object root;
   protected EventListenerList listeners = new EventListenerList();

   public AbstractTreeModel(Object root) {
      this.root = root;
   }

   @Override
   public Object getRoot() {
      return root;
   }

   @Override
   public boolean isLeaf(Object node) {
      // A node is a leaf exactly when it has no children, so an empty container shows as a leaf.
      if (getChildCount(node) == 0)
         return true;
      else 
         return false;
   }

   /**
    * Edits made in the tree are ignored.
    */
   @Override
   public void valueForPathChanged(TreePath path, Object newValue) {
   }

   /**
    * Linear search with equals. The first equal child wins, so duplicates report the lowest index.
    * A non-child gives -1.
    */
   @Override
   public int getIndexOfChild(Object parent, Object child) {
      // Iterate all children
      for (int i = 0; i < getChildCount(parent); i++)
        if (getChild(parent, i).equals(child))
          return i;

      // Not a child.
      return -1;
   }

   @Override
   public void addTreeModelListener(TreeModelListener l) {
      listeners.add (TreeModelListener.class, l);
   }

   @Override
   public void removeTreeModelListener(TreeModelListener l) {
      listeners.remove (TreeModelListener.class, l);
   }

   protected void fireTreeNodesChanged (Object source, Object[] path, 
      int[] childIndices, 
      Object[] children) {
      // Guaranteed to return a non-null array
      Object[] listenerList = listeners.getListenerList();

      // Process the listeners last to first, notifying
      // those that are interested in this event
      TreeModelEvent e = null;
      // The list stores class and listener pairs, hence the step of 2. The event is built once,
      // and only if some listener is present.
      for (int i = listenerList.length-2; i>=0; i-=2) {
         if (listenerList[i] == TreeModelListener.class) {
            if (e == null) {
               e = new TreeModelEvent (source, path, childIndices, children);
            }

            ((TreeModelListener)listenerList[i+1]).treeNodesChanged (e);
         }
      }
   }

   protected void fireTreeStructureChanged (Object source, Object[] path, 
      int[] childIndices, 
      Object[] children) {
      // Guaranteed to return a non-null array
      Object[] listenerList = listeners.getListenerList();

      // Process the listeners last to first, notifying
      // those that are interested in this event
      TreeModelEvent e = null;
      for (int i = listenerList.length-2; i>=0; i-=2) {
         if (listenerList[i] == TreeModelListener.class) {
            if (e == null) {
               // Structure events carry only the path. The child indices and children are dropped.
               e = new TreeModelEvent (source, path, null, null);
            }

            ((TreeModelListener)listenerList[i+1]).treeStructureChanged (e);
         }
      }
   }

   @Override
   public Class getColumnClass(int columnIndex) {
      return Object.class;
   }

   @Override
   public boolean isColumnEditable(int columnIndex) {
      Class editorClass;
      // A column is editable only if a subclass returns TreeTableModel.class. The default
      // Object.class makes every column read-only.
      if ((editorClass = getColumnClass(columnIndex)) == TreeTableModel.class)
        return true;

      return false;
   }
}
