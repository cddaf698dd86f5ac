/*
 * Popup value object listing two schema type labels; selectedSchemaType indexes schemaTypes,
 * starting at 0, "xsd schema".
 */
package com.ralravel;

import com.dd.gui.popup.PopupVO;

public final class SchemaPopupVO extends PopupVO
{

   //~ Instance fields --------------------------------------------------------

   public String[] schemaTypes = new String[]
         {
            "xsd schema", "dtd"
         };

   public int selectedSchemaType = 0;
}
