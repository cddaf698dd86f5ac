package com.ralravel;

import com.dd.gui.popup.PopupVO;

import java.io.File;

/**
 * Value object containing all relevant data about the Transformer dialog
 */
public final class TransformerSettings extends PopupVO
{
   public String text = "";
   public String[] options = null;
   public int outputChoice = 0;
   public File stylesheetFile = null;
   public File inputFile = null;
   public String outputExtension  ="";
   public File schemaFile = null;
   public File outputFile = null;
   /**
    * The two choice indices start at -1 and the arrays and files at null until the popup data is filled in.
    */
   public int fileOutputChoice = -1;
   public int systemEditorChoice = -1;
   public String[] engineNames = null;
   public int engineIndex = 0;

   public TransformerSettings()
   {
      super();
   }
}
