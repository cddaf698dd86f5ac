package com.ralravel;

import javax.swing.event.EventListenerList;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;

/**
 * TreeModelSupport is a utility class that manages the list of {@link
 * TreeModelListener}s for a given tree structure, as well as producing {@link
 * TreeModelEvent} notifications.
 * 
 */
public abstract class TreeModelSupport implements TreeModel
{
    /**
     * The event listener list
     */
    private EventListenerList listeners = new EventListenerList();

    /**
     * Registers the specified listener to receive event notifications
     * 
     * @param tl
     *                 Object to register as a listener
     */
    public void addTreeModelListener(TreeModelListener tl)
    {
        // EventListenerList ignores a null listener, and the same listener added twice is notified
        // twice.
        listeners.add(TreeModelListener.class, tl);
    }

    /**
     * Unregisters the specified listener
     * 
     * @param tl
     *                 Object to unregister
     */
    public void removeTreeModelListener(TreeModelListener tl)
    {
        // Removing a listener that was never added has no effect.
        listeners.remove(TreeModelListener.class, tl);
    }

    /**
     * Fire a tree node changed event to all registered listeners of all
     * <code>TreeModelEvent</code> objects that require information about all
     * changes to the tree. The list of listeners is processed from the last to
     * the first, notifying those that are interested in this event. <p>All of
     * the information in the returned event is derived from the arguments
     * provided in this call.
     * 
     * @param source
     *                 The source of the {@link TreeModelEvent}
     * @param path
     *                 The path of position of the node that has changed
     * @param childIndices
     *                 The indices of the children that have changed
     * @param children
     *                 The children that have changed
     */
    protected final void fireTreeNodesChanged(Object source,
            Object[] path, int[] childIndices, Object[] children)
    {
        //get event listeners
        Object[] ll = listeners.getListenerList();
        TreeModelEvent e = null;

        // The list holds pairs of class and listener, so i steps by 2 from the last pair down to
        // 0, and the last listener registered is notified first.
        for (int i = ll.length-2; i >= 0; i -= 2)
        {
            // Only entries registered under TreeModelListener.class are notified.
            if (ll[i] != TreeModelListener.class)
                continue;

            // The event is built once, only when there is at least one listener, and the same
            // instance is passed to every listener.
            if (e == null)
            {
                // The path, index and child arrays are passed through as given, so every listener
                // shares them.
                e = new TreeModelEvent(source, path, childIndices, children);
            }

            ((TreeModelListener)ll[i+1]).treeNodesChanged(e);
        }
    }

    /**
     * Fire a tree node removed event to all registered listeners of all
     * <code>TreeModelEvent</code> objects that require information about all
     * changes to the tree. The list of listeners is processed from the last to
     * the first, notifying those that are interested in this event. <p>All of
     * the information in the returned event is derived from the arguments
     * provided in this call.
     * 
     * @param source
     *                 The source of the {@link TreeModelEvent}
     * @param path
     *                 The path of position of the node that has been removed
     * @param childIndices
     *                 The index of the child that has been removed
     * @param children
     *                 The children that have been removed
     */
    protected final void fireTreeNodesRemoved(Object source, Object[] path,
            int[] childIndices, Object[] children)
    {
        //get event listeners
        Object[] ll = listeners.getListenerList();
        TreeModelEvent e = null;

        // Same back-to-front pair walk as fireTreeNodesChanged.
        for (int i = ll.length-2; i >= 0; i -= 2)
        {
            if (ll[i] != TreeModelListener.class)
                continue;

            if (e == null)
            {
                // Created lazily and shared between listeners; with no listeners nothing is
                // allocated.
                e = new TreeModelEvent(source, path, childIndices, children);
            }

            ((TreeModelListener)ll[i+1]).treeNodesRemoved(e);
        }
    }

    /**
     * Fire a tree structure changed event to all registered listeners of all
     * <code>TreeModelEvent</code> objects that require information about all
     * changes to the tree. The list of listeners is processed from the last to
     * the first, notifying those that are interested in this event. <p>Only
     * the source and path are passed on in the event; the child indices and
     * children are ignored.
     * 
     * @param source
     *                 The source of the {@link TreeModelEvent}
     * @param path
     *                 The path of the node whose structure has changed
     * @param childIndices
     *                 ignored
     * @param children
     *                 ignored
     */
    protected final void fireTreeStructureChanged(Object source, Object[] path,
            int[] childIndices, Object[] children)
    {
        //get event listeners
        Object[] ll = listeners.getListenerList();
        TreeModelEvent e = null;

        // Same back-to-front pair walk as the other fire methods.
        for (int i = ll.length-2; i >= 0; i -= 2)
        {
            if (ll[i] != TreeModelListener.class)
                continue;

            // Index and child arrays are left out so that listeners treat the whole subtree under
            // path as rebuilt.
            if (e == null)
            {
                // don't pass child/index info
                e = new TreeModelEvent(source, path, null, null);
            }

            ((TreeModelListener)ll[i+1]).treeStructureChanged(e);
        }
    }
}
