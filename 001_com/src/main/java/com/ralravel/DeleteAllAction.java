/*
 * Toolbar action for XPathPanel that, after a yes/no confirmation, removes each node listed in the
 * result table from the source's document model. It refuses to run when getLeadingSource() returns
 * 0, and it sends attributes and other nodes to different removal calls on the model.
 */
package com.ralravel;

import com.dd.gui.components.Frame;
import com.dd.resources.images.ImageResourceLoader;

import java.awt.event.ActionEvent;
import java.net.URL;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

import org.w3c.dom.Attr;
import org.w3c.dom.Node;

/**
 * action to delete all result nodes from the document model
 */
public final class DeleteAllAction extends AbstractAction {

    /** the panel to delete result from */
    private XPathPanel owner;

    /**
     * action for mass delete of result nodes from the current xml model
     * @param owner this xpath panel
     */
    public DeleteAllAction(XPathPanel owner) {
        super("Delete all result nodes");
        this.owner = owner;

        // A missing icon resource leaves the action with text only.
        URL url = ImageResourceLoader.class.getResource("delete2.gif");
        if (url != null) {
            putValue(SMALL_ICON, new ImageIcon(url));
        }
        // provide toolTip
        putValue(SHORT_DESCRIPTION, "Delete all result nodes from the source");
    }

    /**
     * handle action
     */
    @Override public final void actionPerformed(ActionEvent ae) {
        // With leading source 0 the panel evaluates against a fresh parse of the editor text, so
        // the table rows are not nodes of the document model.
        if (this.owner.source.getLeadingSource() == 0) {
            JOptionPane.showMessageDialog(Frame.getInstance(),
                    "For reasons of accuracy, this action is"
                            + " only available in table and tree view ",
                            "Not available", JOptionPane.INFORMATION_MESSAGE);
            return;
        }
        int res = JOptionPane.showConfirmDialog(Frame.getInstance(),
                "You are about to delete the complete xpath"
                        + " result from the source, are you sure?",
                        "Warning", JOptionPane.YES_NO_OPTION);
        // Anything but YES_OPTION (0), including closing the dialog, aborts.
        if (res != 0) {
            return;
        }

        for (int i = 0; i < this.owner.table.getRowCount(); i++) {
            Node n = (Node) this.owner.table.getValueAt(i, 0);
            // Attributes go to removeAttribute because a DOM Attr has no parent node to be removed
            // from.
            if (n instanceof Attr) {
                Attr a = (Attr) n;
                this.owner.source.getDocumentModel().removeAttribute(a);
            } else {
                this.owner.source.getDocumentModel().removeNode(n);
            }
        }
    }
}
