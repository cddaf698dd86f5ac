package com.ralravel;

/**
 * User object for a tree node identified by an index
 */
public class NumberedNode extends NodeItem{

  private int index = -1;

  public NumberedNode(EventDispatcher dispatcher, int index){
    super(dispatcher, 18, null);
    // The index defaults to -1 but is always overwritten here.
    this.index = index;
  }
}
