/*
 * An action that asks its owning ProblemsPanel to show all problems of a source.
 */
package com.ralravel;

import com.dd.resources.images.ImageResourceLoader;

import java.awt.event.ActionEvent;
import java.net.URL;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;

/**
 * Change view to display all entries of an filename
 */
public final class ViewSourceAction extends AbstractAction {
    private ProblemsPanel owner;

    public ViewSourceAction(ProblemsPanel ownerPanel) {
        super("Source View");
        owner = ownerPanel;
        // The icon is loaded next to ImageResourceLoader. If it is missing, the action keeps only
        // its label and tooltip.
        URL imgUrl = ImageResourceLoader.class.getResource("view_source.png");
        if (imgUrl != null) {
            putValue(Action.SMALL_ICON, new ImageIcon(imgUrl));
        }
        putValue(Action.SHORT_DESCRIPTION, "Show all problems of this source");
    }

    @Override
	public final void actionPerformed(ActionEvent e) {
        owner.showAllProblems();
    }
}
