/*
 * Wraps a DOM node as a NodeItem, passing the dispatcher, the constant 14 and the node to the
 * superclass.
 */
package com.ralravel;

import org.w3c.dom.Node;

public class XmlNodeWrapper extends NodeItem {

  public XmlNodeWrapper(EventDispatcher eventDispatcher, Node wrapped) {
    super(eventDispatcher, 14, wrapped);
  }
}
