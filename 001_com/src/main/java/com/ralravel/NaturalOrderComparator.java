/*
 * Comparator that defers to the first argument's compareTo; a non-Comparable first argument raises
 * ClassCastException.
 */
package com.ralravel;

import java.util.Comparator;

final class NaturalOrderComparator implements Comparator
{

   //~ Methods ----------------------------------------------------------------

   @Override
   public final int compare(Object o1, Object o2)
   {
      return ((Comparable) o1).compareTo(o2);
   }
}
