/*
 * Declares how a DOM node's children are collected, as an array or a list.
 */
package com.ralravel;

import java.util.ArrayList;

import org.w3c.dom.Node;

public interface NodeCollector 
{
	public Node[] getChildNodes(Node node);
	public ArrayList collectChildren(Node node);
}
