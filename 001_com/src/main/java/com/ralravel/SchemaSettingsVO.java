package com.ralravel;

import com.dd.gui.popup.PopupVO;

import java.io.File;

/**
 * Value object holding the data of a popup window
 */
public final class SchemaSettingsVO extends PopupVO
{
   public String text = "";

   public String[] options = null;

   public int schemaType = 0;

   public File file = null;

   /**
    * Defaults: empty text, no options, schema type 0 and no file.
    */
   public SchemaSettingsVO()
   {
      super();
   }

}
