/*
 * Compares nodes by the string value from DocumentSerializer.getStringValue using case-sensitive
 * String.compareTo. A null value counts as "", so it sorts before "a"; the panel argument is
 * ignored.
 */
package com.ralravel;

import java.util.Comparator;

import org.w3c.dom.Node;

/**
 * Orders nodes by their string value; a missing value counts as empty.
 */
final class  StringValueComparator implements Comparator
{

    StringValueComparator(XPathPanel panel)
    {
    }

    @Override
    public int compare(Object o1, Object o2)
    {
        Node n1 = (Node)o1;
        Node n2 = (Node)o2;
        String o1str = DocumentSerializer.getStringValue(n1);
        if(o1str == null)
        {
            o1str = "";
        }
        String o2str = DocumentSerializer.getStringValue(n2);
        if(o2str == null)
        {
            o2str = "";
        }
        return o1str.compareTo(o2str);
    }
}
