/*
 * Orders ElementDeclarationItem objects by their element's name using case-sensitive
 * String.compareTo; the constructor does not keep its argument.
 */
package com.ralravel;

import java.util.Comparator;

final class PluginNameComparator implements Comparator {

    PluginNameComparator(ExpectedElementFinder owner) {}
        
    @Override
    public final int compare(Object o1, Object o2) {
        ElementDeclarationItem ed1 = (ElementDeclarationItem)o1;
        ElementDeclarationItem ed2 = (ElementDeclarationItem)o2;
        return ed1.element.getName().compareTo(ed2.element.getName());
    }
}
