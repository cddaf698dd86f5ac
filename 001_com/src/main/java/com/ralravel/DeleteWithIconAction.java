/*
 * Swing action that deletes the selected text of one text component by replacing the selection
 * with null. It reports itself enabled only while text is selected, and it carries a tooltip plus
 * an icon loaded from the image resource package.
 */
package com.ralravel;

import com.dd.resources.images.ImageResourceLoader;

import java.awt.event.ActionEvent;
import java.net.URL;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.text.JTextComponent;

public final class DeleteWithIconAction extends AbstractAction
{
	private JTextComponent target;

	public DeleteWithIconAction(JTextComponent target)
	{
		super("Delete");
		this.target = target;
		// The stored state starts from the selection, so the owner's first setEnabled fires.
		setEnabled(isEnabled());

		URL imageURL = ImageResourceLoader.class.getResource("delete2.gif");
		// A missing image resource leaves the action without an icon instead of failing.
		if (imageURL != null)
		{
			this.putValue(Action.SMALL_ICON, new ImageIcon(imageURL));
		}

		this.putValue(Action.SHORT_DESCRIPTION, "delete selected text");
	}

	/** {@inheritDoc} */
	@Override
	public final void actionPerformed(ActionEvent ev)
	{
		target.replaceSelection(null);
	}

	@Override
	public final boolean isEnabled()
	{
		// Computed from the live selection on each call, not from the stored enabled flag.
		if(target.getSelectedText() != null)
		{
			return true;
		}
		return false;
	}
}
