/*
 * Lets the user rename the element a popup was opened on. It builds a list of namespace choices
 * and shows a modal namespace dialog. On confirmation it asks the current XML source's document
 * editor to rename the element and reports any failure in an error box.
 */
package com.ralravel;

import com.dd.gui.components.Frame;
import com.dd.xml.sources.XMLSource;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

import org.w3c.dom.Node;

final class EditElementListener implements ActionListener {

    private final Node node;
    
    EditElementListener(XmlTreeEditor owner, Node node) {
        this.node = node;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        final Node targetNode = node;
			
		MessagePopupVO popupData = new MessagePopupVO();
		
		String[] namespaces = DocumentSerializer.collectNamespaces(targetNode, true);
		int index = DocumentSerializer.indexOfString(namespaces, targetNode.getNamespaceURI());
		
		// When the element's own namespace URI is not among the collected ones, it is added as an
		// extra last option and preselected. For example, three collected namespaces give a
		// four-entry list with mode 3.
		if (index < 0) {	
			
			String[] tmp = new String[namespaces.length + 1];
			for (int i = 0; i < namespaces.length; i++) {
				tmp[i] = namespaces[i];
			}
			tmp[namespaces.length] = targetNode.getNamespaceURI();
			popupData.mode = namespaces.length;
			popupData.options = tmp;
			
		} else {			
			
			// Otherwise the existing entry at its found index is preselected.
			popupData.mode = index;
			popupData.options = namespaces;
		}
		
		popupData.message = targetNode.getNodeName();
		popupData.selectedIndex = 1;
		popupData.node = targetNode.getParentNode();
		
        StringBuffer sb = new StringBuffer();
        
        sb.append("You can edit the namespace or element name."); 
        sb.append("\nThe element name should be fully quallified, ");
        sb.append("this means you can specify a prefix."); 
        sb.append("\nThe proposed prefix is automatically added,");
        sb.append("everytime you type or select a namespace from the list."); 
        sb.append("\nThe most likely namespace is initially selected."); 
        
		popupData.title = sb.toString();
			
		NamespacePopup p = new NamespacePopup(
				Frame.getInstance(), "Edit element properties", true,
				popupData);
			
		p.showDialog();
			
		// The dialog writes the edited name back into message. A null name, or a dialog not
		// confirmed with OK, leaves the document unchanged.
		if ((popupData.message == null) || 
				(popupData.isActionOk() == false)) {
			// return with no action taken
			return;
		}
			
		// rename the element
		try {
			XMLSource source = (XMLSource) Frame.getInstance().
			getComponentManager().getSource();
	
			DocumentEditor domModel = source.getDocumentModel();
				
			domModel.renameElement(targetNode, popupData.currentDirectory, 
			        popupData.message);
    	} catch (Exception dompe) {

            // Any exception thrown by the rename is reported in a modal error box instead of
            // propagating.
            JOptionPane.showMessageDialog(Frame.getInstance(), 
              dompe.toString(), "Edit element Failed", 
			  JOptionPane.ERROR_MESSAGE);
            
            return;
		}
    }
}
