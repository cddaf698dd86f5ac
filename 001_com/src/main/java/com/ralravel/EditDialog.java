package com.ralravel;

import com.dd.gui.popup.Popup;
import com.dd.gui.popup.PopupVO;
import com.dd.resources.images.ImageResourceLoader;

import javax.swing.JFrame;
import javax.swing.JTextField;

/**
 * Modal popup for a namespace and its schema location. The caller builds the fields.
 */
public final class EditDialog extends Popup
{
   /** settings object passed to this popup */
   public NamespacePopupVO settings;

   /** the read-only base URI */
   public JTextField pathField;

   /** the namespace */
   public JTextField valueField;

   /** the schema location */
   public JTextField nameField;

   /**
    * constructor
    *
    * @param owner     owning frame reference
    * @param title     title of dialog
    * @param modal     ignored, the dialog is always modal
    * @param popupVO   a NamespacePopupVO holding the parameters for this dialog
    */
   public EditDialog(JFrame owner, String title, boolean modal, PopupVO popupVO)
   {
      super(owner, title, true);
      settings = (NamespacePopupVO) popupVO;
      this.setNorth(ImageResourceLoader.class.getResource("popup.gif"));
   }
}
