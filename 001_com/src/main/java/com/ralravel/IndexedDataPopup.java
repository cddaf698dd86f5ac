package com.ralravel;

/**
 * Node item of item type 21 without node; asks the tabbed views to select the view at index2.
 * Fired when the DOM of a document could not be loaded.
 */
public class IndexedDataPopup extends NodeItem {

  public int index2;

  public IndexedDataPopup(EventDispatcher dispatcher, int index) {
    super(dispatcher, 21, null);
    this.index2 = index;
  }
}
