/*
 * Single-method callback that receives a DeclarationIndex for each event.
 */
package com.ralravel;

public interface EventHandler {
  void handleEvent(DeclarationIndex index);
}
