/*
 * Turns mouse presses and releases on an editor pane into link actions for the owning
 * BrowserFrame, reading its shared pointerOverLink and hoveredLink state. A press with any button
 * but the primary one while over a link shows a two-item popup, and releasing the primary button
 * over a link follows hoveredLink.
 */
package com.ralravel;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JEditorPane;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

final class BrowserChoiceMouseListener implements MouseListener
{
    final BrowserFrame owner;

    BrowserChoiceMouseListener(BrowserFrame owner)
    {
        this.owner = owner;
    }

    public final void mouseClicked(MouseEvent e)
    {
    }

    public final void mousePressed(MouseEvent e)
    {
        // The popup and its two listeners are built on every press, even when the pointer is not
        // over a link and nothing is shown.
        final JPopupMenu popUpMenu = new JPopupMenu("Choose Browser");
        JMenuItem menuItem = new JMenuItem("Open in this tab");
        popUpMenu.add(menuItem);
        menuItem.addActionListener(new OpenUrlActionListener(this));
        menuItem = new JMenuItem("Open in WebBrowser");
        popUpMenu.add(menuItem);
        menuItem.addActionListener(new RefreshActionListener(this));
        if (owner.pointerOverLink && e.getButton() != MouseEvent.BUTTON1)
        {
            popUpMenu.show((JEditorPane) e.getSource(), e.getX(), e.getY());
        }
    }

    public final void mouseReleased(MouseEvent e)
    {
        if (owner.pointerOverLink && e.getButton() == MouseEvent.BUTTON1)
            owner.followLink(owner.hoveredLink);
    }

    public final void mouseEntered(MouseEvent e)
    {
    }

    public final void mouseExited(MouseEvent e)
    {
    }

}
