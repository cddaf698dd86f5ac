package com.ralravel;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Routes node events by id to the abstract handlers below; subclasses implement the actual node
 * operations.
 */
public abstract class NodeEventHandler extends EditorTab
        implements SelectionCallback
{
    public NodeEventHandler(String caption, boolean closable)
    {
        super(caption, null, closable);
    }
    /**
     * Returns the {@link Class} objects that specify all the events that
     * the component {@link #handleEvent(DeclarationIndex)} method knows
     * how to handle
     * 
     * @return the {@link Class} objects that specify all the events that
     * the component {@link #handleEvent(DeclarationIndex)} method knows
     * how to handle
     */
    @Override
    public Class[] getEvents()
    {
        Class[] base = super.getEvents();
        // The 11 extra slots must match the assignments below; a larger count leaves trailing
        // nulls and a smaller one throws ArrayIndexOutOfBoundsException.
        Class[] all =
                new Class[base.length+11];

        // The inherited event classes keep the first positions.
        for (int i = 0; i < base.length; i++)
            all[i] = base[i];
        all[base.length] = NodeChangeEvent.class;
        all[base.length+1] = XmlNodeElement.class;
        all[base.length+2] = NodeWrapper.class;
        all[base.length+3] = TypedNodeItem.class;
        all[base.length+4] = DomNodeItem.class;
        all[base.length+5] = XmlNodeWrapper.class;
        all[base.length+6] = XmlBaseNode.class;
        all[base.length+7] = DefaultNodeItem.class;
        all[base.length+8] = NumberedNode.class;
        all[base.length+9] = ElementEntry.class;
        all[base.length+10] = XmlNodeListItem.class;
        return all;
    }

    /**
     * Handler for ComponentEvent objects
     * 
     * @param o
     *                 current event to handle
     */
    @Override
    public void handleEvent(DeclarationIndex o)
    {
        // The superclass sees every event first, including the ones dispatched here.
        super.handleEvent(o);

        handlingEvent = true;
        // Only NodeItem events are dispatched; ids without a case, such as 16, 19 and 21, do
        // nothing.
        if (o instanceof NodeItem)
        {
            NodeItem ni = (NodeItem)o;
            DomNodeItem dni;

            switch (o.index)
            {
                case 10:
                    loadNode(ni.node);
                    break;
                case 11:
                    onNodeModified(ni.node);
                    break;
                case 12:
                    onNodeInserted(ni.node);
                    break;
                case 13:
                    // Id 13 requires the event to be a DomNodeItem, otherwise the cast throws
                    // ClassCastException.
                    dni = (DomNodeItem)o;
                    onNodeRemoved(ni.node,dni.node2,dni.position);
                    break;
                case 14:
                    updateNode(ni.node);
                    break;
                case 15:
                    onValidated();
                    break;
                case 17:
                    reset();
                    break;
                case 18:
                    refresh();
                    break;
                case 20:
                    // Id 20 passes the entry's problem rather than ni.node, and requires the event
                    // to be an ElementEntry.
                    onProblemSelected(((ElementEntry)o).element);
                    break;
                case 22:
                    appendNodes(((XmlNodeListItem)o).nodes);
                    break;
            }
        }

		handlingEvent = false;
    }

    /**
     * Does nothing by default; subclasses override it to handle id 22.
     */
    public void appendNodes(NodeList nl)
	{
	}



    public abstract void loadNode(Node node);
    public abstract void onNodeModified(Node node);
    public abstract void onNodeInserted(Node node);
    public abstract void onNodeRemoved(Node child, Node parent, int index);
    public abstract void onValidated();
    public abstract void updateNode(Node node);
    @Override
	public abstract void reset();
    public abstract void refresh();
    public abstract void onProblemSelected(XmlProblem problem);
}
