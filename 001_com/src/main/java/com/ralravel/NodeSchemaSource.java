/*
 * Always constructs DeclarationIndex with null and 0, whatever arguments are passed.
 */
package com.ralravel;

public class NodeSchemaSource extends DeclarationIndex
{

  public NodeSchemaSource(EventDispatcher context, int index)
  {
	  super(null, 0);
  }
}
