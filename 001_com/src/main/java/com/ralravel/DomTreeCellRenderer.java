/*
 * Renders DOM nodes in a JTree. The constructor loads the icon images once. Each render call first
 * lets the default renderer set colours and a leaf or folder icon, then overrides the text, the
 * tooltip and, for several node types, the icon. Elements may be labelled by a preference-chosen
 * attribute. They get an error icon when schema validation marks them invalid or when an error
 * flag is stored as user data under a matching timestamp. One component instance serves every
 * cell.
 */
package com.ralravel;

import com.dd.resources.images.ImageResourceLoader;
import com.ralravel.xmlspear.Preferences;

import java.awt.Component;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

import org.apache.xerces.dom.NodeImpl;
import org.apache.xerces.dom.PSVIElementNSImpl;
import org.apache.xerces.xs.AttributePSVI;
import org.apache.xerces.xs.ItemPSVI;
import org.w3c.dom.Document;
import org.w3c.dom.DocumentType;
import org.w3c.dom.EntityReference;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.ProcessingInstruction;

/**
 *
 *
 * Tree cell renderer
 *
 */
public final class DomTreeCellRenderer extends DefaultTreeCellRenderer {
	private ImageIcon elementIcon;
	private ImageIcon elementErrorIcon;
	private ImageIcon commentIcon;
	private ImageIcon declarationIcon;
	private ImageIcon piIcon;
	private ImageIcon attributeIcon;
	private ImageIcon textIcon;
	private ImageIcon attributeErrorIcon;
public DomTreeCellRenderer() {
	// An image missing from the resources leaves its icon null, and the later setIcon(null) shows
	// no image for that node kind.
	URL resourceUrl =null;
	if ((resourceUrl = ImageResourceLoader.class.getResource("element2.png")) != null)
		elementIcon = new ImageIcon(resourceUrl);
	if ((resourceUrl = ImageResourceLoader.class.getResource("tekst.png")) != null)
		textIcon = new ImageIcon(resourceUrl);
	if ((resourceUrl = ImageResourceLoader.class.getResource("element2redball.png")) != null)
			elementErrorIcon= new ImageIcon(resourceUrl);
	if ((resourceUrl = ImageResourceLoader.class.getResource("comment2.png")) != null)
		commentIcon = new ImageIcon(resourceUrl);
	if ((resourceUrl = ImageResourceLoader.class.getResource("declaration2.png")) != null)
		declarationIcon = new ImageIcon(resourceUrl);
	if ((resourceUrl = ImageResourceLoader.class.getResource("pi.png")) != null)
		piIcon = new ImageIcon(resourceUrl);
	if ((resourceUrl = ImageResourceLoader.class.getResource("equalonly.png")) != null)
		attributeIcon = new ImageIcon(resourceUrl);
	if ((resourceUrl = ImageResourceLoader.class.getResource("equalonlyred.png")) != null)
		attributeErrorIcon = new ImageIcon(resourceUrl);

}

public final Component getTreeCellRendererComponent(JTree tree, Object value,
				   boolean sel,
				   boolean expanded,
				   boolean leaf, int row,
				   boolean hasFocus) {
	super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
	Node node      = (Node)value;
	ImageIcon icon =null;
	switch ( node.getNodeType() )
	   {
		 case Node.ELEMENT_NODE:
		 			setText(node.getNodeName());
		 	// With the label preference on, an element shows the configured attribute's value when
		 	// the attribute is present and not blank, and its name otherwise; trim only tests for
		 	// blankness, so a value ' a ' is shown untrimmed.
		 	if ((Preferences.isTreeViewLabel()) && (node.getAttributes() !=null)) {
		 		NamedNodeMap attributes = node.getAttributes();
		 		if ((attributes.getNamedItem(Preferences.getTreeViewLabelAttribute()) != null) && (!attributes.getNamedItem(Preferences.getTreeViewLabelAttribute()).getNodeValue().trim().equals("")))
				setText( attributes.getNamedItem(Preferences.getTreeViewLabelAttribute()).getNodeValue());
			else
				setText(node.getNodeName());
		 	}
			if (node instanceof PSVIElementNSImpl) {
				PSVIElementNSImpl snap = (PSVIElementNSImpl)node;
				// Error marks carry a timestamp: when the element's systime user data differs from
				// the document's, both its systime and its error data are cleared, so marks from
				// an earlier validation pass no longer select the error icon.
				String s = (String)((NodeImpl)node.getOwnerDocument()).getUserData("systime");
				if (  snap.getUserData("systime") != null )
					  if (! (snap.getUserData("systime").equals(s)) ) {
						 snap.setUserData("systime", null,null);
						 snap.setUserData("error", null,null);

					  }
				// A leaf that is the root of DocumentEditor.notWellFormedDocument still gets the error
				// icon.
				if ( snap.getValidity() != ItemPSVI.VALIDITY_INVALID && snap.getUserData("error") == null) {
						   if (leaf)
								icon=(node == DocumentEditor.notWellFormedDocument.getDocumentElement()) ? elementErrorIcon : elementIcon ;
							else if (expanded)
								icon=elementIcon;
					else
						icon=elementIcon;

				} else {
								if (leaf)
					icon=elementErrorIcon;
				else if (expanded)
					icon=elementErrorIcon;
				else
					icon=elementErrorIcon;
				}

			}
			// An element that is not a PSVIElementNSImpl reaches here with icon still null, so it
			// shows no image rather than the superclass icon.
			setIcon(icon);
			setToolTipText("element "+node.getLocalName()+" namespace = "+ node.getNamespaceURI());
			break;
		  case Node.ATTRIBUTE_NODE:
			setText(node.getNodeName().trim());
			// Only attributes carrying PSVI data can get the error icon, and only when their
			// validity is VALIDITY_INVALID; all others get the plain attribute icon.
			icon=(node instanceof AttributePSVI) ? (((AttributePSVI)node).getValidity() == ItemPSVI.VALIDITY_INVALID) ? attributeErrorIcon : attributeIcon : attributeIcon;
			setIcon(icon);
			setToolTipText("attribute "+node.getLocalName() +" namespace = "+node.getNamespaceURI());
			break;
		 case Node.TEXT_NODE:
			setIcon( textIcon);
			setText(node.getNodeName());
			setToolTipText("text" );
			break;
		 case Node.CDATA_SECTION_NODE:
			// CDATA, entity reference and doctype nodes never call setIcon, so they keep the leaf
			// or folder icon set by the superclass call.
			setText( "[#cdata section");
			setToolTipText("<![CDATA[..]]>");
			break;
		 case Node.ENTITY_REFERENCE_NODE:
			EntityReference entRef = ((EntityReference)node);
			setText( "&"+entRef.getNodeName()+";");
			setToolTipText("ENTITY &"+entRef.getNodeName()+";");
			break;
		 case Node.PROCESSING_INSTRUCTION_NODE:
			setText(((ProcessingInstruction)node).getTarget());
			setIcon(piIcon);
			setToolTipText("proccessing instruction");
			break;
		 case Node.COMMENT_NODE:
			setText(node.getNodeName());
			setIcon(commentIcon);
			setToolTipText("comment node");
			break;
		 case Node.DOCUMENT_NODE:
			String declaratio = DocumentSerializer.xmlDeclToString((Document)node);
			setText( "<?xml "+declaratio+"?>");
			setIcon(declarationIcon);
			setToolTipText("<?xml "+declaratio+"?>");
			break;
		 case Node.DOCUMENT_TYPE_NODE:
			DocumentType doc = (DocumentType)node;
			setText( doc.getName().trim() +"[]");
			setToolTipText("<!DOCTYPE "+doc.getName()+" >");
			break;
		 default:
			setText(node.getNodeName());
			setToolTipText(null);
			// Node types not handled above, such as document fragments or entities, show their
			// name with no tooltip, and each render of one writes a line to standard error.
			System.err.println(this.getClass()+"Node "+node.getNodeName()+" Unexpected NodeType " + node.getNodeType());
			}
	return this;
}
}
