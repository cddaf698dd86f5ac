/*
 * Modal dialog for choosing a namespace from the model's options and editing an element or
 * attribute name, with the name's prefix following the chosen namespace. showDialog lays out the
 * panel, wires its combo box, OK and cancel listeners to this popup, shows the dialog and returns
 * the MessagePopupVO it was given. applyNamespace looks up the prefix declared for a namespace on
 * the model's node and rewrites the name field to use it.
 */
package com.ralravel;

import com.dd.gui.popup.Popup;
import com.dd.gui.popup.PopupVO;

import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;

public final class NamespacePopup extends Popup {
	MessagePopupVO model;
	JComboBox namespaceBox;
	JTextField nameField = new JTextField();

	public NamespacePopup(JFrame parent, String title, boolean modal, PopupVO popupVO) {
		// The modal argument is not passed on, so the dialog is always modal.
		super(parent, title, true);
		this.model = (MessagePopupVO)popupVO;
	}

	public final PopupVO showDialog() {
	    JPanel main_panel = new JPanel();
	
	    // set size of panel
	    main_panel.setPreferredSize(new Dimension(650, 200));
	    JLabel label = new JLabel(this.model.title);
	    label.setPreferredSize(new Dimension(main_panel.getPreferredSize().width/5, 25));
	
	    JPanel info_panel = new JPanel();
	    info_panel.setBorder(BorderFactory.createTitledBorder("information"));
	    JTextArea info_text_area = new JTextArea(this.model.title);
	
	    // The panel has no border at this point, so its insets are zero: 650 minus 0 minus 20
	    // gives a width of 630.
	    info_text_area.setPreferredSize(new Dimension(main_panel.getPreferredSize().width - 2*main_panel.getInsets().left - 20, 75));
	
	    info_text_area.setFont(this.nameField.getFont());
	
	    info_text_area.setEditable(false);
	    info_text_area.setBackground(label.getBackground());
	
	    info_panel.add(info_text_area);
	    main_panel.add(info_panel);
	
	    JLabel valueLabel = new JLabel("Namespace");
	    valueLabel.setPreferredSize(new Dimension(main_panel.getPreferredSize().width/5, 25));
	    main_panel.add(valueLabel);
	
	    this.namespaceBox = new JComboBox(this.model.options);
	    this.namespaceBox.setEditable(true);
	
	    // This is integer division before multiplying: 650/4 is 162, and 162*3 gives 486.
	    this.namespaceBox.setPreferredSize(new Dimension(main_panel.getPreferredSize().width/4*3, 25));
	    this.namespaceBox.addActionListener(new ComboBoxActionListener(this));
	
	    // mode is used as the first selected option only when it is below options.length;
	    // otherwise the box keeps its default selection.
	    if(this.model.mode<this.model.options.length)
	        this.namespaceBox.setSelectedIndex(this.model.mode);
	
	    this.namespaceBox.setEditor(new ComboEditor(this));
	
	    this.namespaceBox.setRenderer(new StringListCellRenderer(this));
	
	    main_panel.add(this.namespaceBox);
	
	    JLabel name_label = new JLabel();
	
	    // selectedIndex 2 marks the attribute case, both for this label and for the namespace
	    // lookup in applyNamespace.
	    if(this.model.selectedIndex == 2) name_label.setText("Name of Attribute");
	    else name_label.setText("Name of Element");
	    name_label.setPreferredSize(new Dimension(main_panel.getPreferredSize().width/5, 25));
	    main_panel.add(name_label);
	    this.nameField.setPreferredSize(new Dimension(main_panel.getPreferredSize().width/4*3, 25));
	    if(this.model.message!=null)
	        this.nameField.setText(this.model.message);
	    main_panel.add(this.nameField);
	
	    this.setCenter(main_panel);
	
	
	    this.addOkActionListener(new NamespaceOkListener(this));
	
	    // listener for cancel button
	    this.addCancelActionListener(new NamespaceCancelListener(this));
	
	    this.center();
	    this.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
	    this.getRootPane().setDefaultButton(btOk);
	
	    nameField.requestFocus();
	    // For a modal dialog setVisible blocks, so the model is returned only after the dialog has
	    // been closed.
	    this.setVisible(true);
	
	    return this.model;
    
	}

	public final void applyNamespace(String item) {
		// The literal text "null" is treated as no namespace before the lookup.
		if(item!=null && item.equals("null"))
			item = null;
		
		String namespacename = 
		DocumentSerializer.lookupNamespaceDecl(model.node, item, model.selectedIndex==2 ).prefix;

		if(nameField.getText()==null) {
			if(namespacename!=null && namespacename.length()>0)
				nameField.setText(namespacename+":");
		} else {
			// Examples with prefix "xs": "a:item" becomes "xs:item" and "item" becomes "xs:item".
			// With an empty prefix, "a:item" becomes "item" and "item" is left unchanged.
			int i = nameField.getText().indexOf(":");
			if(i<0) {
				if(namespacename!=null && namespacename.length()>0)
					nameField.setText(namespacename+":"+nameField.getText());
			} else {
				if(namespacename!=null && namespacename.length()>0)
					nameField.setText(namespacename+nameField.getText().substring(i));
				else
					nameField.setText(nameField.getText().substring(i+1));
			}
		}
	}

}
