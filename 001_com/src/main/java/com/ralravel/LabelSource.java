package com.ralravel;

/**
 * an object that provides a label,
 * e.g. to show it in a column
 */
public interface LabelSource
{
  /**
   * Supplies the text shown for this object, for example in a column cell.
   */
  public String getLabel();
}
