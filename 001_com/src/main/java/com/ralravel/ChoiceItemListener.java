/*
 * When a menu item fires, the entry of the shared ChoiceMenuModel.choices list at the index fixed
 * at construction is appended to the owner's target text.
 */
package com.ralravel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ChoiceItemListener implements ActionListener 
{
    private int index;
    private ChoiceMenuModel owner;

    ChoiceItemListener(ChoiceMenuModel owner, int index) 
    {
      this.owner = owner;
      this.index = index;
    }

    public final void actionPerformed(ActionEvent event) 
    {
      Object item = event.getSource();
      owner.target.appendText((String) ChoiceMenuModel.choices.get(index));
    }
}
