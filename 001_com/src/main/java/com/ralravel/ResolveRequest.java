package com.ralravel;

import com.dd.gui.popup.PopupVO;

/**
 * Value object of the resolve dialog (SchemaInfoDialog): carries the ids of a resource that could
 * not be resolved in, and the location chosen by the user with its loaded bytes out.
 */
public final class ResolveRequest extends PopupVO
{

   /** Information text shown at the top of the dialog. */
   public String message;

   /** Schema type of the requested resource (see SchemaSource.determineSchemaType). */
   public int schemaType;

   public String namespace;

   public String publicId;

   public String literalSystemId;

   public String baseUri;

   public String expandedSystemId;

   /** Location of the resource: proposed location in, chosen location out. */
   public String systemId;

   /** Content loaded from systemId. */
   public byte[] content;
}
