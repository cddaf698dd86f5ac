package com.ralravel;

import com.dd.gui.popup.PopupVO;

import java.io.File;

/**
 * Value object containing all relevant data about the document settings popup window
 */
public final class DocumentSettingsVO extends PopupVO
{
   public String text = "";
   public String[] options = null;
   public int schemaType = 0;
   public File file = null;
   public File inputFile = null;
   public String location  ="";
   public File schemaFile = null;
   public File dtdFile = null;
   /**
    * The two sizes start at -1 and the arrays and files at null until the popup data is filled in.
    */
   public int lineSize = -1;
   public int indentWidth = -1;
   public String[] indentTypes = null;
   public int indentType = 0;

   public DocumentSettingsVO()
   {
      super();
   }
}
