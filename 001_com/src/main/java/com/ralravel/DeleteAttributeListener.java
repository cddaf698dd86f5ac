package com.ralravel;

import com.dd.xml.sources.XMLSource;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

import org.w3c.dom.Attr;

/**
 * Will delete the selected attribute after the user has confirmed it.
 */
final class DeleteAttributeListener implements ActionListener
{
    //#################################################
    //                                         variables  
    //#################################################

    private AttributePopupListener context;

    //#################################################
    //                                           methods
    //#################################################

    /**
     * CTor.
     */
    DeleteAttributeListener(AttributePopupListener the)
    {
        this.context = the;
    } // end constructor
    
    /**
     * Delete the attribute. Will ask the user as he could remove the mandatory attributes
     *
     * @param e the fired event
     */
    public final void actionPerformed(ActionEvent e)
    {
        // A negative lineCount makes this a no-op, and the user is not asked.
        if (this.context.owner.lineCount >= 0)
        {
            // ask the user
            int choice = JOptionPane.showConfirmDialog(this.context.owner.frame,
                    "You are about to delete an attribute, are you sure?", "Warning", JOptionPane.YES_NO_OPTION);
            // 0 is JOptionPane.YES_OPTION; "No" or closing the dialog skips the delete.
            if (choice == 0)
            {
                AttributeTableModel model = (AttributeTableModel) this.context.owner.table.getModel();
                // lineCount is used as the index into the node's NamedNodeMap, so table rows must
                // follow the map's order; item returns null for an index past the end.
                Attr attribute = (Attr) model.node.getAttributes().item(this.context.owner.lineCount);
                XMLSource source = (XMLSource) this.context.owner.frame.getComponentManager().getSource();
                source.getDocumentModel().removeAttribute(attribute);
            } // endif; PROCESS
            // lineCount is reset whether or not the user confirmed.
            this.context.owner.lineCount = -1;
        } // endif( owner.lineCount >= 0 );
    } // end actionPerformed( ... );	
} // end class DeleteAttributeListener
