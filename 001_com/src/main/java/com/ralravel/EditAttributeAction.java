/*
 * Lets the user change the namespace and qualified name of an attribute node through a
 * NamespacePopup, then renames it through the current XMLSource's DocumentEditor. The namespace
 * choices come from DocumentSerializer.collectNamespaces on the attribute's owner element, with
 * the attribute's own namespace preselected. Nodes that are not attributes are ignored.
 */
package com.ralravel;

import com.dd.gui.components.Frame;
import com.dd.xml.sources.XMLSource;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/*
 * Edit an Attribute name.
 */
final class EditAttributeAction implements ActionListener {

	private final Node node;
	
	EditAttributeAction(final XmlTreeEditor view, final Node node) {
		super();
		this.node = node;
	}

	@Override
	public final void actionPerformed(final ActionEvent event) {
		
		if(node instanceof Attr)
		{
			final Attr attr = (Attr) node;
			final Element element =attr.getOwnerElement();
			// check namespace
			final MessagePopupVO data = new MessagePopupVO();
			String[] namespaces = DocumentSerializer.collectNamespaces(element, true);
			// A negative index means the attribute's own namespace is not among the collected
			// ones.
			int namespaceposition = DocumentSerializer.indexOfString(namespaces, node.getNamespaceURI());
			if(namespaceposition < 0)
			{
				// Copies into an array one slot longer and puts the attribute's namespace last, so
				// mode points at it; e.g. three collected namespaces give a four-element list with
				// mode 3.
				final String[] namelistcopy = new String[namespaces.length + 1];
				for (int i = 0; i < namespaces.length; i++) {
					namelistcopy[i] = namespaces[i];
				}
				namelistcopy[namespaces.length] = node.getNamespaceURI();
				namespaces = namelistcopy;
				namespaceposition = namespaces.length - 1;
			}
			data.options = namespaces;
			data.mode = namespaceposition;
			data.message = attr.getNodeName();
			data.selectedIndex = 2;
			data.node = element;

			final StringBuffer buf = new StringBuffer();
			buf.append("You can edit the namespace or attribute name.");
			buf.append("\nThe attribute name should be fully quallified, ");
			buf.append("this means you can specify a prefix.");
			buf.append("\nThe proposed prefix is automatically added,");
			buf.append("everytime you type or select a namespace from the list.");
			buf.append("\nThe most likely namespace is initially selected.");
			data.title = buf.toString();
			
	        final NamespacePopup dialog = new NamespacePopup(Frame.getInstance(),"Edit attribute properties",true, data);
	        dialog.showDialog();
	        // A null message, or a popup not closed with OK, leaves the attribute unchanged.
	        if ((data.message == null) || (!data.isActionOk())) {
		            return;
		    }
			try {
				final XMLSource source = (XMLSource) Frame.getInstance().getComponentManager().getSource();
				final DocumentEditor domTracker = source.getDocumentModel();
				// get prefix
				final String prefix=data.currentDirectory; 
				domTracker.renameElement(node,prefix,data.message);
			} catch (final Exception error) {
				JOptionPane.showMessageDialog(Frame.getInstance(), error.toString(),
						"Edit attribute Failed", JOptionPane.ERROR_MESSAGE);
			}
	        
		}
 
	}

}
