/*
 * Mouse handler for a JTree, or for a TreeTable that wraps one. A press moves the tree selection
 * to the row under the pointer. A right press in the first column then opens a context menu of XML
 * editing actions chosen by the clicked DOM node's type. Menu listeners are built with this
 * editor, the node and usually the tree. The static helpers select a node or a row, or ask for
 * text through a dialog.
 */
package com.ralravel;

import com.dd.gui.components.Frame;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.tree.TreePath;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

/**
 * Mouse events from JTree.class and TreeTable.class
 */
public final class XmlTreeEditor extends MouseAdapter {
	/**
	 * Frame instance fetched once, when the handler is created.
	 */
	Frame frame = Frame.getInstance();

	/**
	 * TreeTable.class handling when a row is selected
	 */
	public final void mouseClicked(MouseEvent me) {
		if(me.getSource() instanceof TreeTable) {
			TreeTable treeTable = (TreeTable)me.getSource();
			int lastRow = treeTable.rowAtPoint(me.getPoint());
			int lastCol = treeTable.columnAtPoint(me.getPoint());
			treeTable.getClientProperty("terminateEditOnFocusLost");
		}
	}

	/**
	 * Handling of selecting a row of the TreeTable and popup menu
	 */
	public final void mousePressed(MouseEvent me) {
		int lastCol = 0;
		JTree tree = null;
		TreePath lastPath = null;
		// Any source that is not a JTree is cast to TreeTable, so the handler may be attached only
		// to these two component types.
		if(me.getSource() instanceof JTree) {
			tree = (JTree)me.getSource();
			lastPath = tree.getPathForLocation(me.getX(), me.getY());
		} else {
			TreeTable treeTable = (TreeTable)me.getSource();
			tree = treeTable.getTree();
			int lastRow = treeTable.rowAtPoint(me.getPoint());
			// lastCol stays 0 for a plain JTree, so the column test below always passes there once
			// a path was hit.
			lastCol = treeTable.columnAtPoint(me.getPoint());
			treeTable.getClientProperty("terminateEditOnFocusLost");
			// Table rows map to rows of the inner tree. rowAtPoint gives -1 below the last row,
			// and getPathForRow then returns null, so no menu opens.
			lastPath = tree.getPathForRow(lastRow);
		}
		
		// Selection happens before the button check, so a press with any button moves the
		// selection.
		if (lastPath!=null) {
			tree.setSelectionPath(lastPath);
        }

		if (me.getButton() == MouseEvent.BUTTON3) { // only right mouse button
			boolean showText = false;
			if(me.getSource() instanceof TreeTable) {
				TreeTable treeTable = (TreeTable)me.getSource();

				// An active cell edit is stopped before the menu opens.
				if(treeTable.isEditing())
					treeTable.getCellEditor().stopCellEditing();

				// Text-node visibility comes only from the table's DomTreeModel2. For a plain
				// JTree showText stays false, which hides every text-insertion item below.
				TreeViewModel treeModel = (TreeViewModel)treeTable.getModel();
                DomTreeModel2 domModel = (DomTreeModel2)treeModel.nodeModel;
			    showText = domModel.isShowTextNodes();
			}

		   // A menu opens only over an actual node and only in the tree column.
		   if (lastPath!=null && lastCol == 0) {
                tree.setSelectionPath(lastPath);

                Node firstNode = (Node)lastPath.getLastPathComponent();

				// Every item is created up front; the switch below decides which of them each node
				// type shows.
				JMenuItem editItem = new JMenuItem("Edit or Rename");
				editItem.addActionListener(new EditElementListener(this, firstNode));

				JMenuItem addChildItem = new JMenuItem("Add Element Child");
				addChildItem.addActionListener(new InsertChildElementListener(this, firstNode, tree));

				JMenuItem insertBeforeItem = new JMenuItem("Insert Element Before");
				insertBeforeItem.addActionListener(new InsertBeforeAction(this, firstNode, tree));

				JMenuItem insertAfterItem = new JMenuItem("Insert Element After");
				insertAfterItem.addActionListener(new InsertAfterAction(this, firstNode, tree));

				JMenuItem deleteElementItem = new JMenuItem("Delete Element");
				deleteElementItem.addActionListener(new DeleteNodeListener(this, tree));

				JMenuItem insertCommentBeforeItem = new JMenuItem("Insert Comment Before");
				insertCommentBeforeItem.addActionListener(new InsertCommentBeforeListener(this, firstNode, tree));

				JMenuItem insertTextBeforeItem = new JMenuItem("Insert Text Before");
				insertTextBeforeItem.addActionListener(new InsertTextBeforeListener(this, firstNode, tree));

				JMenuItem insertTextAfterItem = new JMenuItem("Insert Text After");
				insertTextAfterItem.addActionListener(new InsertTextAfterListener(this, firstNode, tree));

				JMenuItem addTextChildItem = new JMenuItem("Add Text Child");
				addTextChildItem.addActionListener(new AddTextChildListener(this, firstNode, tree));

				JMenuItem addCDataItem = new JMenuItem("Add CData-section");
				addCDataItem.addActionListener(new InsertCDataAction(this, firstNode, tree));
				
				JMenuItem insertCommentAfterItem = new JMenuItem("Insert Comment After");
				insertCommentAfterItem.addActionListener(new InsertCommentAction(this, firstNode, tree));
				
				JMenuItem editAttrItem = new JMenuItem("Edit Attribute");
				editAttrItem.addActionListener(new EditAttributeAction(this, firstNode));
				
				JMenuItem addAttrItem = new JMenuItem("Add Attribute");
				JMenuItem deleteAttrItem = new JMenuItem("Delete Attribute");
				
				addAttrItem.addActionListener(new SelectAttributeAction(this, firstNode, tree));
				deleteAttrItem.addActionListener(new AttributeDeleteListener(this, firstNode, tree));
				
				JMenuItem setNoNsLocationItem = new JMenuItem("Set NoNameSpaceLocation");
				setNoNsLocationItem.addActionListener(new NoNamespaceLocationAction(this, firstNode));
				
				JMenuItem setSchemaLocationItem = new JMenuItem("Set schemaLocation");
				setSchemaLocationItem.addActionListener(new SchemaLocationAction(this, firstNode));

			   // create popup-menu

			   JPopupMenu popup = new JPopupMenu();
			   // populate popup depending on the node type
			   switch (firstNode.getNodeType()) {
				// Attributes get only edit and delete.
				case Node.ATTRIBUTE_NODE:
				   popup.add(editAttrItem);
				   // DeleteAction is added as an Action, so popup.add builds the menu item from
				   // it.
				   popup.add(new DeleteAction(tree, null, true));
					break;
				case Node.TEXT_NODE:

				   // The leading separator appears only when text nodes are shown.
				   if(showText) popup.addSeparator();

					popup.add(insertCommentBeforeItem);
					popup.add(insertCommentAfterItem);

					popup.addSeparator();

					popup.add(insertBeforeItem);
					popup.add(insertAfterItem);

				   popup.add(new DeleteAction(tree, null, true));
					break;
				case Node.CDATA_SECTION_NODE:
				   if(showText) {
					   // Text insertion on a side is offered only when that neighbour is not a
					   // Text node. CDATA sections extend Text, so a CDATA neighbour also
					   // suppresses the item.
					   if(!(firstNode.getPreviousSibling() instanceof Text))
							   popup.add(insertTextBeforeItem);

					   if(!(firstNode.getNextSibling() instanceof Text))
							   popup.add(insertTextAfterItem);
					   popup.addSeparator();
				   }

				   popup.add(insertCommentBeforeItem);
				   popup.add(insertCommentAfterItem);

				   popup.addSeparator();

				   popup.add(new DeleteAction(tree, null, true));
					break;
				case Node.COMMENT_NODE:
					// Text items appear only when the parent is an Element, so comments directly
					// under the document never get them.
					if(showText && firstNode.getParentNode() instanceof Element) {
					   if(!(firstNode.getPreviousSibling() instanceof Text))
							   popup.add(insertTextBeforeItem);

					   if(!(firstNode.getNextSibling() instanceof Text))
							   popup.add(insertTextAfterItem);
					   popup.addSeparator();
					}
					popup.add(insertCommentBeforeItem);
					popup.add(insertCommentAfterItem);

					popup.addSeparator();

				   if(firstNode.getParentNode() != null) {
					   // At document level, element insertion is offered only while every child of
					   // the document is a comment or a doctype. For example, a document holding a
					   // comment and a root element gives no insert items.
					   if(firstNode.getParentNode().getNodeType()==Node.DOCUMENT_NODE) {
							NodeList nodes = firstNode.getParentNode().getChildNodes();
							boolean onlyComments = true;
							for(int i = 0; i < nodes.getLength(); i++) {
								Node node = nodes.item(i);
								switch(node.getNodeType()) {
								case Node.COMMENT_NODE:
								case Node.DOCUMENT_TYPE_NODE:
									break;
								default:
									onlyComments = false;
								}
							}
							
							if(onlyComments) {
								popup.addSeparator();
								popup.add(insertBeforeItem);
								popup.add(insertAfterItem);
							    popup.addSeparator();
							}
					   } else {
						   // Below any other parent, element insertion is always offered.
						   popup.addSeparator();
						   popup.add(insertBeforeItem);
						   popup.add(insertAfterItem);
						   popup.addSeparator();
					   }
				   }

				   // Comments also get a duplicate action, which processing instructions do not.
				   popup.add(new DuplicateElementAction(tree, null));
				   popup.add(new DeleteAction(tree, null, true));
				   
				   break;
 				case Node.PROCESSING_INSTRUCTION_NODE:
					if(showText && firstNode.getParentNode() instanceof Element) {
					   if(!(firstNode.getPreviousSibling() instanceof Text))
								popup.add(insertTextBeforeItem);

					   if(!(firstNode.getNextSibling() instanceof Text))
								popup.add(insertTextAfterItem);
						popup.addSeparator();
					}

					popup.add(insertCommentBeforeItem);
					popup.add(insertCommentAfterItem);
				   popup.addSeparator();

				   if(firstNode.getParentNode() != null) {
					   // Same document-level rule as for comments, checked over all of the
					   // parent's children.
					   if(firstNode.getParentNode().getNodeType()==Node.DOCUMENT_NODE) {
							NodeList nodes = firstNode.getParentNode().getChildNodes();
							boolean onlyComments = true;
							for(int i = 0; i < nodes.getLength(); i++) {
								Node node = nodes.item(i);
								switch(node.getNodeType()) {
								case Node.COMMENT_NODE:
								case Node.DOCUMENT_TYPE_NODE:
									break;
								default:
									onlyComments = false;
								}
							}
							
							if(onlyComments) {
								popup.addSeparator();
								popup.add(insertBeforeItem);
								popup.add(insertAfterItem);
							    popup.addSeparator();
							}
					   } else {
						   popup.addSeparator();
						   popup.add(insertBeforeItem);
						   popup.add(insertAfterItem);
						   popup.addSeparator();
					   }
				   }

				   popup.add(new DeleteAction(tree, null, true));
 					break;
 				case Node.DOCUMENT_NODE:
					// Add Element Child is offered only while the document has nothing but
					// comments and doctypes. For example, an empty document passes, and a document
					// that already has a root element fails.
					NodeList nodes = firstNode.getChildNodes();
					boolean onlyComments = true;
					for(int i = 0; i < nodes.getLength(); i++) {
						Node node = nodes.item(i);
						switch(node.getNodeType()) {
						case Node.COMMENT_NODE:
						case Node.DOCUMENT_TYPE_NODE:
							break;
						default:
							onlyComments = false;
						}
					}
					
					if(onlyComments) {
						 popup.add(addChildItem);
						 popup.addSeparator();
						
					}
					
					// Insert Comment After is offered whether or not a root element exists.
					popup.add(insertCommentAfterItem);
 					break;
				// A doctype gets comment insertion on both sides and delete.
				case Node.DOCUMENT_TYPE_NODE:
					popup.add(insertCommentBeforeItem);
					popup.add(insertCommentAfterItem);
					popup.addSeparator();
					popup.add(new DeleteAction(tree, null, true));
					break;
					

			   // Elements and any node type not listed above land here. Edit or Rename is limited
			   // to elements, and the remaining items are added for every such node.
			   default:
					if(firstNode.getNodeType()==Node.ELEMENT_NODE)
						popup.add(editItem);
					
					popup.add(addAttrItem);
					popup.add(addChildItem);
					

                    popup.addSeparator();
					// Schema location items appear only when the node's parent is the document
					// node.
					if (firstNode.getParentNode()!=null && firstNode.getParentNode().getNodeType()==Node.DOCUMENT_NODE) {
                        // Document Parent
                        popup.add(setNoNsLocationItem);
                        popup.add(setSchemaLocationItem);
                        
                    }
					
					// Sibling insertion is withheld from the document element, because DOM allows
					// a document only one element child.
					if (firstNode.getOwnerDocument()!=null && firstNode.getOwnerDocument().getDocumentElement()!=null &&
							firstNode.getOwnerDocument().getDocumentElement()!=firstNode) {
                        // OwnerDocument not NULL and documentelement is not EQUAL firstNode
                        popup.add(insertBeforeItem);
                        popup.add(insertAfterItem);
                        popup.addSeparator();
                    }

					popup.addSeparator();

					popup.add(insertCommentBeforeItem);
					popup.add(insertCommentAfterItem);
					// Text items need both shown text nodes and an element. Each item is skipped
					// when the matching child or sibling is already a Text node.
					if(showText && firstNode.getNodeType() == Node.ELEMENT_NODE) {
						popup.addSeparator();
						   // Add Text Child is offered only when the element's last child is not
						   // already text.
						   if(!(firstNode.getLastChild() instanceof Text))
								popup.add(addTextChildItem);
						   if(!(firstNode.getPreviousSibling() instanceof Text))
								popup.add(insertTextBeforeItem);

						   if(!(firstNode.getNextSibling() instanceof Text))
								popup.add(insertTextAfterItem);
					}
					// Add CData-section is offered for every node reaching the default case,
					// whether or not text nodes are shown.
					popup.add(addCDataItem);

					popup.addSeparator();

					popup.add(new DuplicateElementAction(tree, null));


					popup.add(new DeleteAction(tree, null, true));
					break;
				}
			   // The menu opens at the press point, relative to the component that received the
			   // event.
			   popup.show((Component)me.getSource(), me.getX(), me.getY());
		   }
		} 
	}

	/**
	 * Scrolls to the given node and selects it, if the tree model knows its path.
	 */
	static void selectNode(XmlTreeEditor editor, JTree tree, Node node) {
		// Only DomTreeModel and DomTreeModel2 are handled; any other model leaves selection
		// unchanged.
		if(tree.getModel() instanceof DomTreeModel) {
			DomTreeModel model = (DomTreeModel)tree.getModel();
			// The path is built from the array the model's getChildNodes returns for the node, and
			// is then scrolled into view and selected.
			TreePath path = new TreePath(model.getChildNodes(node));
			tree.scrollPathToVisible(path);
			tree.setSelectionPath(path);
			// Returning here keeps the DomTreeModel2 check from running for a DomTreeModel.
			return;
		}
		if(tree.getModel() instanceof DomTreeModel2) {
			DomTreeModel2 model = (DomTreeModel2)tree.getModel();
			TreePath path = new TreePath(model.getChildNodes(node));
			tree.scrollPathToVisible(path);
			tree.setSelectionPath(path);
		}
	}

	/**
	 * Scrolls to the given row and selects it, falling back to the last row.
	 */
	static void selectRow(XmlTreeEditor editor, JTree tree, int row) {
		// A row past the end is clamped to the last row; for example, with 5 rows, row 9 becomes
		// 4. An empty tree gives row -1, for which getPathForRow returns null.
		if(row >= tree.getRowCount())
			row = tree.getRowCount() - 1;
		TreePath path = tree.getPathForRow(row);
		tree.scrollPathToVisible(path);
		tree.setSelectionPath(path);
	}

	/**
	 * Asks the user for a text; returns null when the dialog was not confirmed.
	 */
	static String askForText(XmlTreeEditor editor, String title) {
		TextPopupVO data = new TextPopupVO();
		data.enabled = true;
		data.value = "";
		// isActionOk and value are read from the same TextPopupVO the dialog received, after
		// showDialog returns.
		new TextEditorDialog(Frame.getInstance(), title, true, true, data).showDialog();
		if(data.isActionOk())
			return data.value;
		return null;
	}
}
