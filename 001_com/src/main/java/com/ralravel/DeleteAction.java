/*
 * Deletes the node selected in a JTree, bound to Shift-Delete and optionally guarded by a Yes/No
 * dialog. Attributes are removed through the current XMLSource's document model, and every other
 * node goes through DocumentEditor.removeNode. In both cases the selection's row number, taken
 * before removal, is reselected afterwards through scrollToRowAndSelect. Any exception during
 * removal is shown in an error dialog instead of propagating.
 */
package com.ralravel;

import com.dd.gui.components.Frame;
import com.dd.resources.images.ImageResourceLoader;
import com.dd.xml.sources.XMLSource;

import java.awt.event.ActionEvent;
import java.net.URL;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JOptionPane;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.tree.TreePath;

import org.w3c.dom.Attr;
import org.w3c.dom.Node;

/**
 * Action that deletes the selected node in the tree
 */
public final class DeleteAction extends AbstractAction 
{
    private JTree tree;
    /**
     * When true, each delete first asks for confirmation. The value comes from the constructor's
     * confirm flag.
     */
    private boolean confirmDelete = false;
    private TreeTable editor;

    public DeleteAction(JTree tree, TreeTable editor, boolean confirm) 
    {
        super("Delete");
        
        this.tree = tree;
        this.editor = editor;
        this.confirmDelete = confirm;

        // The icon is optional: if delete.gif is not found beside ImageResourceLoader, the action
        // shows text only.
        URL imageLoc = ImageResourceLoader.class.getResource("delete.gif");

        if (imageLoc != null) 
        {
            putValue(Action.SMALL_ICON, new ImageIcon(imageLoc));
        }

        putValue(Action.SHORT_DESCRIPTION, "<html><body style=\"width:250px\"><p>Delete the selected node including all childs.<br>Shift-Delete</p></body></html>");
        putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke("shift DELETE"));
    }

    public final void actionPerformed(ActionEvent event) 
    {
    		
    	 int res;
    			// Finish a running cell edit before deleting
    	      if ((editor != null) && editor.isEditing()) 
    	      {
    	        editor.getCellEditor().stopCellEditing();
    	        editor.requestFocus();
    	      }
    	      // With no selection the action does nothing, not even show a dialog.
    	      if (tree.getSelectionPath() != null) 
    	      {
    	    	
    	        try 
    	        {
    	          Node selectedNode = (Node) tree.getSelectionPath()
    	              .getLastPathComponent();
    	          TreePath pathElement = tree.getSelectionPath();
    	          // The row is captured before removal so the same index can be selected
    	          // afterwards. For example, after deleting row 5, whatever node moves up into row
    	          // 5 becomes selected.
    	          int rowNumber = tree.getRowForPath(pathElement);
    	          
		           XMLSource source = ((XMLSource) Frame.getInstance()
							.getComponentManager().getSource());
    	          // Attributes are removed through the document model. Every other node type goes
    	          // through DocumentEditor.removeNode below.
    	          if (selectedNode instanceof Attr) 
    	          {
    	        	  if(confirmDelete)
    	        	  {   
    	        		    res = JOptionPane.showConfirmDialog(Frame.getInstance(), "You are about to delete an attribute, are you sure?", "Warning", JOptionPane.YES_NO_OPTION);
    	        		    // Any answer other than Yes (0) cancels, including closing the dialog.
    	        		    if(res != 0)
    	        		    {
    	        		    	return;
    	        		    }
    	        	  }
    	        	  
    	        	  ((Attr) selectedNode).getOwnerElement();
    	        	    
		           XMLSource xmlSourceX = (XMLSource)source;
		           xmlSourceX.getDocumentModel().removeAttribute((Attr)selectedNode);
    	        	 
    	              scrollToRowAndSelect(tree, rowNumber);
    	              return;
    	          }

    	          if(confirmDelete)
    	          {
	        		    res = JOptionPane.showConfirmDialog(Frame.getInstance(), "You are about to delete an element, are you sure?", "Warning", JOptionPane.YES_NO_OPTION);
	        		    if(res != 0)
	        		    {
	        		    	return;
	        		    }
    	          }
    	            
    	          source.getDocumentModel();
    	            
		           DocumentEditor.removeNode(selectedNode);
    	            
		           scrollToRowAndSelect(tree, rowNumber);
    	            
    	        }
    	        catch (Exception vetoException) 
    	        {
    	          // Every exception from lookup or removal lands here and is shown with its
    	          // toString text.
    	          JOptionPane.showMessageDialog(Frame.getInstance(), vetoException.toString(), "Delete Failed", JOptionPane.ERROR_MESSAGE);
    	        }
    	      }
    	    }

  /**
   * Clamps the row when the deletion leaves fewer rows. For example, deleting the last of 10 rows
   * (index 9) leaves 9 rows, so index 8 is selected. If no rows remain, the index becomes -1 and
   * getPathForRow yields null, which clears the selection.
   */
  static private void scrollToRowAndSelect(JTree tree, int rowNumber) 
  {
    if (rowNumber >= tree.getRowCount()) 
    {
      rowNumber = tree.getRowCount() - 1;
    }
    TreePath newPathElement;
    newPathElement = tree.getPathForRow(rowNumber);
    tree.scrollPathToVisible(newPathElement);
    tree.setSelectionPath(newPathElement);
  }
}
