/*
 * Keeps prefix-to-namespace bindings in one map and answers NamespaceContext lookups from it. The
 * map is keyed by prefix, and its values are SchemaNodeUtils whose text field holds the namespace
 * URI. bindNamespace adds entries but never replaces a bound prefix; when no prefix is given or
 * the requested one is taken, it makes up one of the form ns1, ns2 and so on. getPrefix and
 * getPrefixes scan the whole map, so a lookup by URI takes time in proportion to the number of
 * bindings.
 */
package com.ralravel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.xml.namespace.NamespaceContext;

public class NamespaceMap implements NamespaceContext {
    public Map bindings = new HashMap();

    /**
     * Tries prefix1, prefix2 and so on and returns the first one not yet bound; e.g. with ns1 and
     * ns2 taken, "ns" yields ns3.
     */
    private String uniquePrefix(String prefix) {
        int i = 1;
        while (true) {
            String next = prefix + (i++);
            if (findBinding(next) == null)
                return next;
        }
    }

    /**
     * If ns is already bound, a different prefix that is non-empty and unused is added as a second
     * binding with the flag false, and an empty or taken prefix is ignored. For a new ns, an empty
     * prefix gets a generated one with the flag true, a free prefix is used as given, and a taken
     * prefix is replaced by a generated one.
     */
    public final void bindNamespace(String prefix, String ns) {
        String existingPrefix = getPrefix(ns);
        if (existingPrefix != null) {
            if (!existingPrefix.equals(prefix)) {
                if (prefix.length() > 0 && findBinding(prefix) == null) {
                    bindings.put(prefix, new SchemaNodeUtils(ns, false));
                }
            }
        } else {
            if (prefix.length() == 0) {
                String p = uniquePrefix("ns");
                bindings.put(p, new SchemaNodeUtils(ns, true));
            } else if (findBinding(prefix) == null) {
                bindings.put(prefix, new SchemaNodeUtils(ns, false));
            } else {
                String p = uniquePrefix("ns");
                bindings.put(p, new SchemaNodeUtils(ns, false));
            }
        }
    }

    private SchemaNodeUtils findBinding(String prefix) {
        return (SchemaNodeUtils) bindings.get(prefix);
    }

    public String getNamespaceURI(String prefix) {
        SchemaNodeUtils ns = (SchemaNodeUtils) bindings.get(prefix);
        // A prefix that is not bound gives null.
        return ns != null ? ns.text : null;
    }

    public String getPrefix(String uri) {
        if (uri == null)
            return null;

        // Returns the first match in HashMap iteration order, so when several prefixes are bound
        // to one URI, which of them is returned is not fixed.
        for (Iterator it = bindings.keySet().iterator(); it.hasNext();) {
            String p = (String) it.next();
            SchemaNodeUtils ns = (SchemaNodeUtils) bindings.get(p);
            if (ns != null) {
                if (ns.text == null) {
                    if (uri == null) {
                        return p;
                    }
                } else {
                    if (ns.text.equals(uri)) {
                        return p;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Unlike getPrefix, this accepts a null uri, which matches bindings whose text is null. The
     * iterator runs over a list built here, so bindings added later do not appear in it.
     */
    public Iterator getPrefixes(String uri) {
        List prefixes = new ArrayList();
        for (Iterator it = bindings.keySet().iterator(); it.hasNext();) {
            String p = (String) it.next();
            SchemaNodeUtils ns = (SchemaNodeUtils) bindings.get(p);
            if (ns.text == null) {
                if (uri == null) {
                    prefixes.add(p);
                }
            } else {
                if (ns.text.equals(uri)) {
                    prefixes.add(p);
                }
            }
        }
        return prefixes.iterator();
    }

}
