package com.ralravel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import org.w3c.dom.Node;

/**
 * Will add a missing node after owner has chosen some data.
 */
final class RemoveNodeListener implements ActionListener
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
    RemoveNodeListener(AttributePopupListener the)
    {
        this.context = the;
    } // end constructor
    
    /**
     * Add the missing attributes of the shown node and reset the selected line. 
     *
     * @param e the fired event
     */
    public final void actionPerformed(ActionEvent e)
    {
        // Runs only while lineCount is not negative.
        if (this.context.owner.lineCount >= 0)
        {
            AttributeTableModel model = (AttributeTableModel) this.context.owner.table.getModel();
            Node node = model.node;
            if (node != null)
            {
                SchemaNodeUtils.addMissingAttribute(node);
            } // endif( owner.model.node != null );
            // lineCount is reset to -1 even when the model holds no node, so repeating the action
            // does nothing until a row is chosen again.
            this.context.owner.lineCount = -1;
        } // endif( owner.lineCount >= 0 );
    } // end actionPerformed( ... );	
} // end class RemoveNodeListener
