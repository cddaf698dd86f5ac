package com.ralravel;

import org.w3c.dom.Node;

/**
 * User object for a tree node wrapping a w3c node
 */
public class NodeWrapper extends NodeItem{

  /**
   * Wraps the given w3c node and passes the dispatcher on to NodeItem.
   */
  public NodeWrapper(EventDispatcher dispatcher, org.w3c.dom.Node node){
    super(dispatcher, 11, node);
  }
}
