/*
 * Enables the find dialog's three search buttons only while the find field holds text, and resets
 * the search start on every key release except Enter.
 */
package com.ralravel;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class SearchFieldKeyAdapter extends KeyAdapter{
  private FindReplaceDialog3 dialog;
  SearchFieldKeyAdapter(FindReplaceDialog3 dialog){
    this.dialog = dialog;
  }

  public final void keyReleased(KeyEvent e){
    // On Enter, neither the button states nor the search start change.
    if(e.getKeyCode()==KeyEvent.VK_ENTER){
      return;
    }
    boolean empty =  dialog.findField.getDocument().getLength()>0;
    dialog.findNextButton.setEnabled(empty);
    dialog.replaceFindButton.setEnabled(empty);
    dialog.replaceAllButton.setEnabled(empty);
    dialog.resetSearchStart();
  }
}
