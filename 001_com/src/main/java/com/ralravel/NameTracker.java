/*
 * Counts how many times each namespace and local-name pair has been recorded, and keeps the
 * details of the latest record in package-visible fields.
 */
package com.ralravel;

import java.util.HashMap;
import java.util.Map;

import javax.xml.namespace.QName;

final class NameTracker {
    private final Map counts = new HashMap(); // stores QName->Integer

    String prefix;

    int count;

    String localName;

    String namespaceUri;

    int depth;

    public final void record( String namespaceUri, String localName,
            String qualifiedName, int depth ) {

        // QName equality ignores the prefix, and a null namespace becomes the empty one, so
        // "x:item" and "item" share one count when their URIs match.
        QName name = new QName( namespaceUri, localName );

        // increment count
        Integer value = (Integer)counts.get( name );
        int count;
        if ( value == null ) {
            // The first record of a name gives 1; the third record of the same name gives 3.
            count = 1;
        } else {
            count = value.intValue() + 1;
        }
        counts.put( name, Integer.valueOf( count ) );

        this.prefix = qualifiedName;
        this.count = count;

        this.localName = localName;
        this.namespaceUri = namespaceUri;
        this.depth = depth;
    }
}
