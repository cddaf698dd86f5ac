/*
 * Menu action for one entry of ChoiceMenuModel's static label and tooltip lists. The index selects
 * the action's name and description, and performing the action sets the owner handler's title to
 * that entry's tooltip text.
 */
package com.ralravel;

import com.dd.resources.images.ImageResourceLoader;

import java.awt.event.ActionEvent;
import java.net.URL;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;

public final class IndexedAction extends AbstractAction
{
  private int index;
  private ChoiceMenuModel owner;

  IndexedAction( ChoiceMenuModel owner, int index)
  {
    // The index must be valid for both static lists, or construction fails.
    super( (String)ChoiceMenuModel.labels.get( index));
    this.owner  = owner;
    URL  url = ImageResourceLoader.class.getResource("empty16.png");
    if( url != null)
    {
      this.putValue( Action.SMALL_ICON, new ImageIcon( url));
    }
    this.index = index;
    this.putValue(Action.SHORT_DESCRIPTION, (String)ChoiceMenuModel.tooltips.get( index));

  }


  public final void actionPerformed(ActionEvent e)
  {
    this.owner.handler.setTitle( (String)ChoiceMenuModel.tooltips.get( this.index));
  }
}
