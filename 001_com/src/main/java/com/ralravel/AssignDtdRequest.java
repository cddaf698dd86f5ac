package com.ralravel;

import com.dd.gui.popup.PopupVO;

/**
 * Value object of the "Assign a DTD" dialog: the root element lacking a DTD and the base URI in,
 * the chosen DTD location with its loaded bytes out.
 */
public final class AssignDtdRequest extends PopupVO
{

   /** Information text shown at the top of the dialog. */
   public String message;

   public String rootName;

   /** Base URI against which a relative path is resolved. */
   public String baseUri;

   /** Location of the chosen DTD. */
   public String systemId;

   /** Content loaded from systemId. */
   public byte[] content;
}
