package com.ralravel;

/**
 * Callback to check if document should be closed
 */
 
public interface Closable
{
  /**
   * True when the document may be closed. False keeps it open.
   */
  public boolean isValid();
}
