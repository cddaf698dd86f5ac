/*
 * Lets the user pick one content handler from the list held in a ChooseYourEditorPopupVO, and
 * returns that same object as the result. The constructor keeps that object and adds the header.
 * showDialog then builds the center, wires the OK and Cancel listeners (each is given this popup),
 * places the dialog and shows it.
 */
package com.dd.gui.popup;

import com.dd.handler.ContentHandler;
import com.dd.handler.PlugInManager;
import com.dd.resources.images.ImageResourceLoader;
import com.ralravel.ComboListModel;
import com.ralravel.EditorChoiceRenderer;
import com.ralravel.EditorChooserListener;
import com.ralravel.EditorCancelListener;
import com.ralravel.EditorOkListener;

import java.awt.Dimension;

import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.WindowConstants;

public class ChooseYourEditorPopup extends Popup {
  public ChooseYourEditorPopupVO answer = null;
	public ChooseYourEditorPopup(final JFrame _f, final String _title, final boolean _modal,ChooseYourEditorPopupVO _answer) {
		super(_f, _title, _modal);
		answer = _answer;
    // The returned instance is discarded; the call only makes sure the shared manager exists.
    PlugInManager.getInstance();
		setNorth(ImageResourceLoader.class.getResource("popup.gif")); // header
	}

	public PopupVO showDialog() {
		setCenter(createCenter());
		createListeners();

		center();
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		getRootPane().setDefaultButton(btOk);
		
		// When the dialog is modal, this blocks until it is hidden, so answer is returned after it
		// closes.
		setVisible(true);

		return answer;
	}

	public void createListeners() {
		addOkActionListener(new EditorOkListener(this));
		addCancelActionListener(new EditorCancelListener(this));
	}

	public JPanel createCenter() {
    JPanel panel = new JPanel();
    panel.setPreferredSize(new Dimension(380, 100));
    
    JLabel label = new JLabel("Choose an Editor");
    label.setPreferredSize(new Dimension((panel.getPreferredSize().width/3),25));
    panel.add(label);    
  
    
    JComboBox combo = new JComboBox(new ComboListModel(answer.getPlugInList()));
		combo.setRenderer(new EditorChoiceRenderer(this));
    // The label gets 380/3 = 126 pixels and the combo gets 126 shifted left once, which is 252.
    combo.setPreferredSize(new Dimension(((panel.getPreferredSize().width/3)<<1),25));
    if (answer.getSelectedContentHandler()==null){
      if (answer.getPlugInList().size()>0){
        answer.setSelectedContentHandler((ContentHandler)answer.getPlugInList().get(0));
      }//end if
    }//end if
    combo.setSelectedItem(answer.getSelectedContentHandler());
    // The listener is added after the initial selection, so setting that selection does not notify
    // it.
    combo.addActionListener(new EditorChooserListener(this)); 
    
    panel.add(combo);
		return panel;
	}
}
