/*
 * Comparator ordering objects by comparing their toString values lexicographically, so "10" sorts
 * before "9".
 */
package com.ralravel;

import java.util.Comparator;

final class ToStringComparator implements Comparator
{

   //~ Methods ----------------------------------------------------------------

   @Override
   public final int compare(Object o1, Object o2)
   {
      return o1.toString()
               .compareTo(o2.toString());
   }
}
