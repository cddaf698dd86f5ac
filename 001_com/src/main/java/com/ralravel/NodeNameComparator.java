/*
 * Sorts DOM nodes by name using String.compareTo, which is case-sensitive and compares by
 * character code, so "B" sorts before "a"; the panel argument is ignored.
 */
package com.ralravel;

import java.util.Comparator;

import org.w3c.dom.Node;

/**
 * Orders nodes by their node name.
 */
final class  NodeNameComparator implements Comparator
{

    NodeNameComparator(XPathPanel panel)
    {
    }

    @Override
    public int compare(Object obj1, Object obj2)
    {
        Node n1 = (Node)obj1;
        Node n2 = (Node)obj2;
        return n1.getNodeName().compareTo(n2.getNodeName());
    }
}
