/*
 * Pairs a DOM tree overview of the XML source's document with a node editor in a split pane. On
 * tab selection it takes the lead from the source, looks up the stored XPath, then selects,
 * scrolls to and expands that node, or clears the tree's values. On leaving, canLeave stores the
 * XPath of the current selection so the next selection can find it again.
 */
package com.ralravel;

import com.dd.xml.sources.XMLSource;

import javax.swing.JSplitPane;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public final class TreeViewPanel extends SplitManager {
   private XMLSource xmlSource = null;
   private NodeTreePanel overviewPanel = null;

   public TreeViewPanel(EventHandlerManager orchestationManager, final int orientation, XMLSource xmlSource) {
      super(orchestationManager, orientation);

      String title = null;;
      this.xmlSource = xmlSource;
      //Panel 1 title
      title = "Element";
      setTitle(title);

      overviewPanel = new NodeTreePanel("XML Overview", xmlSource.getDocument());
     
      // The flag only decides the order in which the overview and the editor are added to the
      // split.
      if(Settings.treeLeftElementPane){
         this.addChild(overviewPanel);
         this.addChild(
               new NodeEditor(
                     null, "element",
                     "view selected Node", null
               )
         );
      }else{
         this.addChild(
               new NodeEditor(
                     null, "element",
                     "view selected Node", null
               )
         );
         this.addChild(overviewPanel);
      }
      this.setSplitPosition(75);

   }

   @Override
   public final void onTabSelected() {
      // Runs only when the leading-source value is 0, setting it to 1 first; a later call returns
      // at once unless that value is back at 0.
      if (xmlSource.getLeadingSource() == 0) {
         xmlSource.setLeadingSource(1);
      } else {
         return;
      }

      Node xpathSelectedNode = null;
      System.out.println("Xpath " + xmlSource.getSelectedNodeXpath());
      if (xmlSource.getSelectedNodeXpath() != null) {
         //do not allocate heavy obects til something is really selected
         xpathSelectedNode = findNodeByXpath(xmlSource.getSelectedNodeXpath());
      }
      
      if (xpathSelectedNode != null) {
         final Node selectNode = xpathSelectedNode;
         if (overviewPanel.tree != null) {
            javax.swing.tree.TreePath treePath;
            DomTreeModel domTreeModel = (DomTreeModel) overviewPanel.tree.getModel();
            // The array returned for the node becomes the path's components, and that path is then
            // scrolled into view, selected and expanded.
            Node[] ar = domTreeModel.getChildNodes(selectNode);
            treePath = new javax.swing.tree.TreePath(ar);

            overviewPanel.tree.scrollPathToVisible(treePath);
            overviewPanel.tree.setSelectionPath(treePath);
            overviewPanel.tree.expandPath(treePath);
         }
         return;
      } else {
          //trigger removal of all values
          TreeUtils.clearValues(overviewPanel.tree);
      }
   }

   /**
    * Only the first match is kept; an empty node set or an invalid expression gives null.
    */
   private Node findNodeByXpath(final String xpath) {
      Node xpathSelectedNode = null;
      try {
         XPathFactory factory = XPathFactory.newInstance();
         XPath xPath = factory.newXPath();
         xPath.setNamespaceContext(xmlSource.getXpathNamespaceContext());
         NodeList fetchedNodeList;
         fetchedNodeList = (NodeList) xPath.evaluate(xpath, xmlSource.getDocument(),
               XPathConstants.NODESET);
         for (int i = 0; i < fetchedNodeList.getLength(); i++) {
            if (i == 0) {
               xpathSelectedNode = fetchedNodeList.item(i);
            }
         }
      } catch (XPathExpressionException e) {
         e.printStackTrace();
         return null;
      }

      return xpathSelectedNode;
   }

	@Override
	public final boolean canLeave() {
      // A new NamespaceMap replaces the source's context before buildXPath runs, and
      // findNodeByXpath later evaluates with whatever context the source then holds.
      xmlSource.setXpathNamespaceContext(new NamespaceMap());
      Node selectedNode = xmlSource.getSelectedNode();
      if (xmlSource.getSelectedNode() != null) {
         // Attribute, document, element and comment nodes are used as they are; any other type,
         // such as a text node, is replaced by its parent so the stored XPath names the enclosing
         // node.
         switch (selectedNode.getNodeType()) {
            case Node.ATTRIBUTE_NODE:
            case Node.DOCUMENT_NODE:
            case Node.ELEMENT_NODE:
            case Node.COMMENT_NODE:
               break;
            default:
               selectedNode = selectedNode.getParentNode();
         }
      }
      xmlSource.setSelectedNodeXpath(DocumentSerializer.buildXPath(selectedNode, xmlSource.getXpathNamespaceContext()));
      return true;
   }
}
