/*
 * Wraps a DOM Node as a NodeItem, always passing 15 with the event source.
 */
package com.ralravel;

import org.w3c.dom.Node;

public class XmlNodeElement extends NodeItem 
{
	public XmlNodeElement(EventDispatcher source, Node node)
	{
		super(source, 15, node);
	}
}
