/*
 * Deletes one DOM attribute from the tree editor after the user confirms, then selects the row it
 * occupied. The removal goes through the current XMLSource's document model, not the DOM node
 * directly. The row number is taken before removal and reselected afterwards.
 */
package com.ralravel;

import com.dd.xml.sources.XMLSource;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;
import javax.swing.JTree;
import javax.swing.tree.TreePath;

import org.w3c.dom.Attr;
import org.w3c.dom.Node;

final class AttributeDeleteListener implements ActionListener 
{
    private XmlTreeEditor context;
    private final Node node;
    private final JTree tree;

    AttributeDeleteListener(XmlTreeEditor context, Node node, JTree tree) 
    {
      this.context=context;
      this.node = node;
      this.tree = tree;
    }

    public final void actionPerformed(ActionEvent event) 
    {
      int res;
      
    	res = JOptionPane.showConfirmDialog(context.frame, "You are about to delete an attribute, are you sure?", "Warning", JOptionPane.YES_NO_OPTION);

      // showConfirmDialog returns 0 (YES_OPTION) only for Yes, so No or closing the dialog cancels
      // the delete.
      if (res != 0)
        return;
      XMLSource source = ((XMLSource) context.frame.getComponentManager().getSource());
      ((Attr) node).getOwnerElement();
      Attr toBeRemoved = (Attr) node;
      TreePath pathElement = tree.getSelectionPath();
      // The row is read before removal so the reselection does not depend on the removed
      // attribute's path.
      int rowNumber = tree.getRowForPath(pathElement);
      source.getDocumentModel().removeAttribute((Attr) toBeRemoved);
      XmlTreeEditor.selectRow(context, tree, rowNumber);
    }

}
