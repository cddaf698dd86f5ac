/*
 * Adapts a DOM node tree to Swing's TreeModel, exposing each node's non-text children as its tree
 * children. Every child lookup goes through collectChildren, which rebuilds the list from the live
 * DOM on each call, so indices always reflect the document's current state. The model does not
 * watch the DOM, so whoever edits it must call the fire methods. Each fire method builds a
 * root-to-node path with buildPath and hands one shared TreeModelEvent to every registered
 * listener.
 */
package com.ralravel;

import java.util.ArrayList;

import javax.swing.event.EventListenerList;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public final class DomTreeModel
  implements NodeCollector, TreeModel
{
  /**
   * Upper end of every path built by buildPath; the upward climb stops when it reaches this node.
   */
  private Node root;
  /**
   * Stores class and listener pairs in one flat array, which is why the fire loops step by two and
   * cast the odd slot.
   */
  private EventListenerList listenerList = new EventListenerList();

  public DomTreeModel(Node root) {
    this.root = root;
  }

  public final void setRoot(Node newRoot)
  {
    Node previousRoot = this.root;
    this.root = newRoot;
    // Clearing a non-null root is fired here with a null path, because fireStructureChanged
    // returns early on a null node; if both old and new roots are null, no event is sent.
    if ((newRoot == null) && (previousRoot != null))
    {
      Object[] listeners = this.listenerList.getListenerList();
      TreeModelEvent event = null;

      // Walks the pairs from last to first, so the most recently added listener hears first; the
      // event is created only once a listener is found.
      for (int i = listeners.length - 2; i >= 0; i -= 2)
        if (listeners[i] == TreeModelListener.class) {
          if (event == null)
            event = new TreeModelEvent(this, (TreePath)null);
          ((TreeModelListener)listeners[(i + 1)])
            .treeStructureChanged(event);
        }
    }
    else {
      fireStructureChanged(newRoot);
    }
  }

  @Override
  public final Object getRoot() {
    return this.root;
  }

  @Override
  public final int getIndexOfChild(Object parent, Object child)
  {
    ArrayList children;
    // Returns -1 when child is not among parent's non-text children, including when child is a
    // text node.
    return (children = collectChildren((Node)parent))
      .indexOf(child);
  }

  @Override
  public final Object getChild(Object parent, int index) {
    // The guard returns null for a childless parent; otherwise an index beyond the non-text
    // children throws from ArrayList.get. Example: children [text, A, text, B] give index 1 = B.
    if (((Node)parent).hasChildNodes())
    {
      ArrayList children;
      return (children = collectChildren((Node)parent)).get(index);
    }
    return null;
  }

  @Override
  public final int getChildCount(Object parent)
  {
    ArrayList children;
    return (children = collectChildren((Node)parent)).size();
  }

  @Override
  public final boolean isLeaf(Object node)
  {
    // An element whose only children are text nodes counts as a leaf.
    if (getChildCount(node) > 0) {
      return false;
    }
    return true;
  }

  @Override
  public final void valueForPathChanged(TreePath path, Object newValue)
  {
    // The new value is not written anywhere; listeners are only told that the last node on the
    // path changed.
    fireNodeChanged((Node)path.getLastPathComponent());
  }

  public final void fireNodesInserted(Node parent, int[] childIndices, Object[] children)
  {
    // An empty or missing index array sends nothing.
    if ((this.listenerList == null) || (parent == null) || 
      (childIndices == null) || 
      (childIndices.length <= 0)) return;

    Node[] path = buildPath(parent, 0);
    Object[] listeners = this.listenerList.getListenerList();
    TreeModelEvent event = null;

    for (int i = listeners.length - 2; i >= 0; i -= 2)
      if (listeners[i] == TreeModelListener.class) {
        if (event == null) {
          event = 
            new TreeModelEvent(this, path, childIndices, children);
        }
        ((TreeModelListener)listeners[(i + 1)]).treeNodesInserted(event);
      }
  }

  public final void fireNodeChanged(Node node)
  {
    if ((this.listenerList == null) || (node == null)) return;

    // Attribute nodes have no DOM parent, so unless one is the root nothing is fired; a node
    // missing from its parent's non-text children, such as a text node, is also skipped.
    Node parent = node.getParentNode();
    Object[] changed = { node };

    if (parent != null) {
      ArrayList siblings;
      int index;
      if ((index = (siblings = collectChildren(parent)).indexOf(node)) != -1)
      {
        int[] indices = { index };
        fireChildrenChanged(parent, indices, changed);
      }
    } else if (node == getRoot()) {
      // A parentless root is reported with null indices, which TreeModelEvent uses to mean the
      // root itself changed.
      fireChildrenChanged(node, null, null);
    }
  }

  private void fireChildrenChanged(Node node, int[] childIndices, Object[] children) {
    if (node != null)
      if (childIndices != null)
        fireNodesChanged(this, buildPath(node, 0), childIndices, children);
      else if (node == getRoot())
        fireNodesChanged(this, buildPath(node, 0), null, null);
  }

  public final void fireNodesRemoved(Node parent, int[] childIndices, Object[] children)
  {
    // The caller must supply the removed children and their old indices, since the nodes are no
    // longer in the DOM to recompute them from.
    if ((parent == null) || (childIndices == null)) return;

    Node[] path = buildPath(parent, 0);
    Object[] listeners = this.listenerList.getListenerList();
    TreeModelEvent event = null;

    for (int i = listeners.length - 2; i >= 0; i -= 2)
      if (listeners[i] == TreeModelListener.class) {
        if (event == null) {
          event = 
            new TreeModelEvent(this, path, childIndices, children);
        }
        ((TreeModelListener)listeners[(i + 1)]).treeNodesRemoved(event);
      }
  }

  public final void fireStructureChanged(Node node)
  {
    if (node == null) return;

    Node[] path = buildPath(node, 0);
    Object[] listeners = this.listenerList.getListenerList();
    TreeModelEvent event = null;

    for (int i = listeners.length - 2; i >= 0; i -= 2)
      if (listeners[i] == TreeModelListener.class) {
        if (event == null) {
          event = 
            new TreeModelEvent(this, path, null, null);
        }
        ((TreeModelListener)listeners[(i + 1)]).treeStructureChanged(event);
      }
  }

  /**
   * Returns the root-to-node path from buildPath, not the node's children.
   */
  @Override
  public final Node[] getChildNodes(Node node)
  {
    return buildPath(node, 0);
  }

  /**
   * Recursion counts nodes while climbing and allocates the array at the top, then each frame
   * fills slot length minus its depth. Example: root R, child A, grandchild B gives depths 1, 2, 3
   * and array [R, A, B]. A node outside root's subtree climbs to a null parent, so its path starts
   * at its topmost ancestor; a null node at depth 0 yields null.
   */
  private Node[] buildPath(Node node, int depth)
  {
    Node[] path;
    if (node == null) {
      if (depth == 0) {
        return null;
      }
      path = new Node[depth];
    } else {
      depth++;
      if (node == this.root)
        path = new Node[depth];
      else {
        path = buildPath(node.getParentNode(), depth);
      }
      path[(path.length - depth)] = node;
    }
    return path;
  }

  @Override
  public final void addTreeModelListener(TreeModelListener listener)
  {
    this.listenerList.add(TreeModelListener.class, listener);
  }

  @Override
  public final void removeTreeModelListener(TreeModelListener listener) {
    this.listenerList.remove(TreeModelListener.class, listener);
  }

  private void fireNodesChanged(Object source, Object[] path, int[] childIndices, Object[] children)
  {
    Object[] listeners = this.listenerList.getListenerList();
    TreeModelEvent event = null;

    for (int i = listeners.length - 2; i >= 0; i -= 2)
      if (listeners[i] == TreeModelListener.class) {
        if (event == null) {
          event = 
            new TreeModelEvent(source, path, childIndices, children);
        }
        ((TreeModelListener)listeners[(i + 1)]).treeNodesChanged(event);
      }
  }

  @Override
  public final ArrayList collectChildren(Node node)
  {
    // A fresh list per call; callers such as getChildCount and getChild each pay a full scan of
    // the child list.
    ArrayList children = new ArrayList();
    NodeList childNodes;
    if (node.hasChildNodes()) {
      childNodes = node.getChildNodes();
      for (int i = 0; i < childNodes.getLength(); i++)
        // text nodes are left out of the tree
        if (childNodes.item(i).getNodeType() != 3)
        {
          children.add(childNodes.item(i));
        }
    }
    return children;
  }
}
