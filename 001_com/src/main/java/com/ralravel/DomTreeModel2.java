package com.ralravel;

import java.util.ArrayList;
import java.util.Enumeration;

import javax.swing.JTree;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreePath;

import org.w3c.dom.Attr;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Tree-table model of a DOM: column 0 is the tree of nodes, column 1 the node value. An element's
 * children are its attributes followed by its child nodes. Text nodes are left out unless the
 * show-text-nodes mode is on.
 */
public final class DomTreeModel2 extends AbstractTreeModel
  implements NodeCollector
{
  private boolean showTextNodes = false;

  public DomTreeModel2(Node root) {
    super(root);
  }

  public final boolean isShowTextNodes() {
    return this.showTextNodes;
  }

  /**
   * Switches the show-text-nodes mode and rebuilds the tree of the table, keeping the expanded
   * nodes and the selection where they still exist.
   */
  public final void updateView(TreeTable treeTable, boolean showText) {
    if (treeTable.isEditing())
      treeTable.getCellEditor().stopCellEditing();

    JTree tree = treeTable.getTree();
    ArrayList expanded = new ArrayList();
    TreePath selected = tree.getSelectionPath();
    if (this.root != null) {
      Enumeration e = tree.getExpandedDescendants(new TreePath(this.root));
      while (e != null && e.hasMoreElements())
        expanded.add(((TreePath)e.nextElement()).getLastPathComponent());
    }

    this.showTextNodes = showText;
    reload((Node)this.root);

    for (int i = 0; i < expanded.size(); i++) {
      Node[] path = getChildNodes((Node)expanded.get(i));
      if (path != null && path[0] == this.root)
        tree.expandPath(new TreePath(path));
    }
    if (selected != null) {
      Node node = (Node)selected.getLastPathComponent();
      // A text node that is hidden now is replaced by its parent.
      if (!showText && node.getNodeType() == Node.TEXT_NODE)
        node = node.getParentNode();
      Node[] path = getChildNodes(node);
      if (path != null && path[0] == this.root) {
        tree.setSelectionPath(new TreePath(path));
        tree.scrollPathToVisible(new TreePath(path));
      }
    }
    treeTable.repaint();
  }

  public final void setRoot(Node newRoot) {
    this.root = newRoot;
    if (newRoot == null)
      fireTreeStructureChanged(this, null, null, null);
    else
      reload(newRoot);
  }

  /**
   * Tells the listeners that the subtree below node has changed.
   */
  public final void reload(Node node) {
    if (node == null) return;
    Node[] path = getChildNodes(node);
    if (path == null) return;
    fireTreeStructureChanged(this, path, null, null);
  }

  @Override
  public final Object getChild(Object parent, int index) {
    return collectChildren((Node)parent).get(index);
  }

  @Override
  public final int getChildCount(Object parent) {
    return collectChildren((Node)parent).size();
  }

  @Override
  public final int getIndexOfChild(Object parent, Object child) {
    if (parent == null || child == null) return -1;
    return collectChildren((Node)parent).indexOf(child);
  }

  @Override
  public final int getColumnCount() {
    return 2;
  }

  @Override
  public final String getColumnName(int column) {
    return (column == 0) ? "Node" : "Value";
  }

  @Override
  public final Class getColumnClass(int column) {
    // Column 0 is drawn and edited by the tree.
    if (column == 0)
      return TreeTableModel.class;
    return Node.class;
  }

  @Override
  public final boolean isColumnEditable(int column) {
    return true;
  }

  /**
   * Both columns hold the node itself; the renderers decide what to show.
   */
  @Override
  public final Object getColumnValue(Object node, int column) {
    return node;
  }

  /**
   * The text shown for the node in the given column: the name in column 0, the value otherwise.
   */
  public static String getNodeDisplay(Node node, int column) {
    if (node == null) return null;
    if (column == 0) {
      switch (node.getNodeType()) {
        case Node.CDATA_SECTION_NODE:
          return "[#cdata section";
        case Node.ENTITY_REFERENCE_NODE:
          return "&" + node.getNodeName() + ";";
        default:
          return node.getNodeName();
      }
    }
    return DocumentSerializer.getStringValue(node);
  }

  /**
   * Fires a change of the node's row, or of the root.
   */
  public final void fireNodeChanged(Node node) {
    if (node == null) return;
    Node parent = getParent(node);
    if (parent != null) {
      int index = getIndexOfChild(parent, node);
      if (index != -1) {
        Node[] path = getChildNodes(parent);
        if (path != null)
          fireTreeNodesChanged(this, path, new int[] { index }, new Object[] { node });
      }
    } else if (node == this.root) {
      fireTreeNodesChanged(this, new Object[] { node }, null, new Object[] { node });
    }
  }

  /**
   * Fires the insertion of node, which is already in its parent.
   */
  public final void fireNodeInserted(Node node) {
    if (node == null) return;
    Node parent = getParent(node);
    if (parent == null) {
      reload((Node)this.root);
      return;
    }
    int index = getIndexOfChild(parent, node);
    Node[] path = getChildNodes(parent);
    if (index == -1 || path == null) return;

    Object[] listeners = this.listeners.getListenerList();
    TreeModelEvent event = null;
    for (int i = listeners.length - 2; i >= 0; i -= 2)
      if (listeners[i] == TreeModelListener.class) {
        if (event == null)
          event = new TreeModelEvent(this, path, new int[] { index }, new Object[] { node });
        ((TreeModelListener)listeners[(i + 1)]).treeNodesInserted(event);
      }
  }

  /**
   * Fires the removal of child, which stood at index among parent's rows (attributes come first,
   * so an attribute's index in the attribute list is its row index).
   */
  public final void fireNodeRemovedAt(Node child, Node parent, int index) {
    if (parent == null) return;
    Node[] path = getChildNodes(parent);
    if (path == null) return;
    if (index < 0) {
      reload(parent);
      return;
    }

    Object[] listeners = this.listeners.getListenerList();
    TreeModelEvent event = null;
    for (int i = listeners.length - 2; i >= 0; i -= 2)
      if (listeners[i] == TreeModelListener.class) {
        if (event == null)
          event = new TreeModelEvent(this, path, new int[] { index }, new Object[] { child });
        ((TreeModelListener)listeners[(i + 1)]).treeNodesRemoved(event);
      }
  }

  /**
   * The path from the root to node.
   */
  @Override
  public final Node[] getChildNodes(Node node) {
    return buildPath(node, 0);
  }

  /**
   * The rows below node: the attributes of an element first, then its child nodes. Text nodes
   * are only included in show-text-nodes mode, and only below elements.
   */
  @Override
  public final ArrayList collectChildren(Node node) {
    ArrayList children = new ArrayList();
    if (node == null) return children;
    if (node.getNodeType() == Node.ELEMENT_NODE) {
      NamedNodeMap attributes = node.getAttributes();
      for (int i = 0; attributes != null && i < attributes.getLength(); i++)
        children.add(attributes.item(i));
    }
    if (node.getNodeType() == Node.ATTRIBUTE_NODE) return children;
    if (node.hasChildNodes()) {
      NodeList childNodes = node.getChildNodes();
      for (int i = 0; i < childNodes.getLength(); i++) {
        Node child = childNodes.item(i);
        if (child.getNodeType() != Node.TEXT_NODE
            || (this.showTextNodes && node.getNodeType() == Node.ELEMENT_NODE))
          children.add(child);
      }
    }
    return children;
  }

  private static Node getParent(Node node) {
    if (node.getNodeType() == Node.ATTRIBUTE_NODE)
      return ((Attr)node).getOwnerElement();
    return node.getParentNode();
  }

  /**
   * Builds the path from the root down to node; an attribute's parent is its owner element. A
   * node outside the root gives a path that starts at its topmost ancestor; a null node gives null.
   */
  private Node[] buildPath(Node node, int depth) {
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
        path = buildPath(getParent(node), depth);
      }
      path[(path.length - depth)] = node;
    }
    return path;
  }
}
