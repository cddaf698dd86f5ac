package com.ralravel;

import com.dd.gui.popup.Popup;
import com.dd.gui.popup.PopupVO;

import javax.swing.JFrame;
import javax.swing.JTextField;

/**
* Modal popup with two input fields.
*/
public final class InputPopup2 extends Popup
{

   //~ Instance fields --------------------------------------------------------

   /** settings object passed to this popup */
   public FileFormatSettingsItem config;

   public JTextField inputField;

   public JTextField secondInputField;

   //~ Constructors -----------------------------------------------------------

   /**
    * constructor
    *
    * @param owner     owning frame reference
    * @param title     title of dialog
    * @param modal     ignored, the dialog is always modal
    * @param popupVO   object containing the parameters for this dialog
    */
   public InputPopup2(JFrame owner, String title, boolean modal, PopupVO popupVO)
   {
      super(owner, title, true);
      // popupVO must be a FileFormatSettingsItem or this throws ClassCastException; a null popupVO
      // leaves config null.
      config = (FileFormatSettingsItem) popupVO;
   }
}
