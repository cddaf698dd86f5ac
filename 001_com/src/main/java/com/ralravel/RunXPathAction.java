/*
 * Button or toolbar action that reruns the XPath expression of its XPathPanel. It shows a play
 * icon when that image resource is found.
 */
package com.ralravel;

import com.dd.resources.images.ImageResourceLoader;

import java.awt.event.ActionEvent;
import java.net.URL;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;

public final class RunXPathAction extends AbstractAction {

    private XPathPanel owner;

    public RunXPathAction(XPathPanel owner){
        super ("Run xpath expression");
        this.owner=owner;
        URL url=ImageResourceLoader.class.getResource("play.png");
        if(url!=null){
            ImageIcon ic=new ImageIcon(url);
            putValue(Action.SMALL_ICON,ic);
        }
        putValue(Action.SHORT_DESCRIPTION, "Run the xpath expression ( you can also Enter in xpath field)");
    }

    @Override
    public final void actionPerformed(ActionEvent ae) {
        // All evaluation and display are left to the owner panel. This action only triggers the
        // refresh.
        owner.refreshResults();
    }
}
