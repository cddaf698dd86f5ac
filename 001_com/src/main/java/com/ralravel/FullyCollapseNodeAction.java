/*
 * Action that collapses every expanded descendant of the selected tree node, not just the node
 * itself. Before collapsing, it estimates the remaining row count as the tree's current rows minus
 * the node's expanded descendants. When that estimate exceeds the configured maximum tree size, it
 * asks for confirmation. The collapse runs with all tree expansion listeners detached and a wait
 * cursor shown. Afterwards the listeners are restored and the tree, or the table of a
 * TableRowTree, is redrawn.
 */
package com.ralravel;

import com.dd.gui.components.Frame;
import com.dd.resources.images.ImageResourceLoader;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.net.URL;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JOptionPane;
import javax.swing.JTree;
import javax.swing.event.TreeExpansionListener;
import javax.swing.tree.TreePath;

import org.w3c.dom.Node;

/**
 * Collapses all descendants of the selected node, as opposed to the normal
 * collapse action.
 */
public final class FullyCollapseNodeAction extends AbstractAction {

    private JTree tree = null;
    
    /**
     *  Action for totally collapsing all kids of a specified node 
     * 
     * @param tree (JTree) current tree
     */
    public FullyCollapseNodeAction(JTree tree) {
        super("Fully Collapse Node");
        this.tree = tree;
        // The icon is optional: when the image resource is not found, the action simply has no
        // icon.
        URL imgURL = ImageResourceLoader.class
        .getResource("collapse.png");
        if ( imgURL != null) {
              putValue(SMALL_ICON, new ImageIcon(imgURL));
        }
        putValue(SHORT_DESCRIPTION, "Recursively collapse all childs of the selected node Command-Shift-2");
        String message = "<html>"
            + "<body style=\"width:250px\">"
            + "<p>Recursively collapse all the childs of the selected node."
            + "<br>"
            + "<br>"
            + "If a tree is still big after the collapse, this action is slow !!!"
            + "<br>"
            + "keyshortcut = Command-Shift-2"
            +  "</p"
            + "></body>"
            + "</html>";

          // This HTML text replaces the plain description set just above, so the tooltip shows the
          // longer wrapped explanation.
          putValue(SHORT_DESCRIPTION, message);        
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        if (tree == null) {
            return;
        }
        // With no selection but a non-empty tree, the first row is selected so the action still
        // has a target. An empty tree ends the action at the next check.
        if ((tree.getSelectionPath() == null) && (tree.getRowCount() > 0)) {
            //no active node yet but tree contains nodes so select root node
            tree.setSelectionRow(0);
        }
        if (tree.getSelectionPath() == null) {
            return;
        }
        boolean goon = true;
        //check if max tree size is exceeded
        if (tree != null) {
            //get total size of the children belonging to this node
           int totalChildCount =  TreeUtils.countDescendants(0, 
               tree, (Node) tree.getSelectionPath()
                   .getLastPathComponent());
           
           // The total descendant count is only printed for diagnostics and does not influence the
           // decision.
           System.out.println("Total (grand) childs of this node "
               + totalChildCount);
           
           //get number of currently expanded descendants of this node
           int nrVisibleChILDNodes =  TreeUtils
               .countExpandedDescendants(tree,(Node) tree
                       .getSelectionPath().getLastPathComponent()); 
           
           System.out.println("Currently expandend (grand)childs of this node "
               + nrVisibleChILDNodes);
           
           // Collapsing removes exactly the rows of the node's expanded descendants. For example,
           // 5000 visible rows with 3000 of them under the node leave 2000 rows.
           System.out.println("Collapse of this node will remove "
               + nrVisibleChILDNodes + " rows of the tree");
           
           //get tree size after the collapse
           int treeSizeAfter = tree.getRowCount() - nrVisibleChILDNodes;  
           // Only a result strictly above Settings.maxTreeSize opens the confirmation dialog; at
           // or below that limit the collapse proceeds without asking.
           System.out.println("Tree will get  "
               + treeSizeAfter + " rows");
           
            //check if new tree size exceeds the maximum defined
            if (treeSizeAfter > Settings.maxTreeSize) {
                String message = "";
                Object[] options = { "Stop", "Continue", };
                message = message + "\n" + "After collapsing the tree will have "
                + treeSizeAfter + " rows" + ", which is greater than the maximum tree size"
                + "\n" + "specified in the configuration (" + Settings.maxTreeSize
                + " rows)." + "\n" + "Collapsing this way may be slow or freeze the GUI."
                + "\n"
                + "If there are any unsaved changes within XMLSpear then save them"
                + " first!!" + "\n" + " " + "\n"
                + "+++++++++++++++++++++++++++++++++++TIP+++++++++++++++++++++++++++++++++++++++++++++++++";
                
                message = message + "\n" + "If collapsing a small part of" 
                + " a bigger tree, then better use the normal collapse action"
                + "\n" + " " + "\n" + "By the way:" 
                + "\n" + "You can" 
                + " change the maximum tree size settings in the XMLSpear.properties." 
                + "\n" + "This file is located in the XMLSpear application folder";

                int selectedOption = JOptionPane.showOptionDialog(Frame.getInstance(), 
                message, "Confirm expand", JOptionPane.YES_NO_OPTION,
                JOptionPane.QUESTION_MESSAGE, null, options, options[0]);
               // "Stop" (index 0, the default) and closing the dialog (-1) cancel; only
               // "Continue" goes on with the collapse.
               if (selectedOption == 0 || selectedOption == JOptionPane.CLOSED_OPTION) {
                   goon = false;
               } 
            }
        }
       if (goon == false) {
            return;
       }
            
       long startTimeCollapse = System.currentTimeMillis();
       // The wait cursor is set on the shared main frame and reset at the end of this method.
       Frame.getInstance().setCursor(new Cursor(Cursor.WAIT_CURSOR));

       //temporarily remove the expansion listeners while collapsing
       TreeExpansionListener[] listeners = tree.getTreeExpansionListeners();
       // Listeners are detached so that the many collapse events fired for each descendant path do
       // not each run their handlers. The same array is used to reattach them afterwards, in the
       // same order.
       for (int i = 0; i < listeners.length; i++) {
           tree.removeTreeExpansionListener(listeners[i]);
       }        
     //finally try to collapse the tree from the current node
       if (tree.getSelectionPath() == null) {
           TreeUtils.collapseAll(tree);
           TreeUtils.expandRoot(tree);
       } else {
           // The selection path is saved before the recursive collapse and set again after it, so
           // the collapsed node stays selected.
           Node lastNode = (Node) tree.getSelectionPath().getLastPathComponent();
           TreePath currentPath = tree.getSelectionPath();
           TreeUtils.collapseNode(tree, lastNode);
           tree.setSelectionPath(currentPath);
       }
       //and add them again            
       for (int i = 0; i < listeners.length; i++) {
           tree.addTreeExpansionListener(listeners[i]);
       }
       // A TableRowTree is drawn through its table, so that table is refreshed instead of the tree
       // itself.
       if (tree instanceof TableRowTree) {
           TableRowTree ttree = (TableRowTree) tree;
           ttree.table.updateUI();
       } else {
           tree.updateUI();
       }
       Frame.getInstance().setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
       long totalTimeCollapse = System.currentTimeMillis() - startTimeCollapse;  
       System.out.println("Total time for collapse action in milliseconds " 
           + totalTimeCollapse);
    }
}
