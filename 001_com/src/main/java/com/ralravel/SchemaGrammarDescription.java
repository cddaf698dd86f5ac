package com.ralravel;

import com.dd.xml.schema.mapping.SchemaSource;

import org.apache.xerces.xni.QName;
import org.apache.xerces.xni.XMLAttributes;
import org.apache.xerces.xni.grammars.XMLGrammarDescription;
import org.apache.xerces.xni.grammars.XMLSchemaDescription;

/**
 * Grammar description for an XML schema identified externally to the parser.
 */
public final class SchemaGrammarDescription extends SchemaSource implements XMLSchemaDescription
{

  public SchemaGrammarDescription(int type, String targetNamespace,
      String internalList, String internalIdentifier, String externalList,
      String externalIdentifier)
  {
    super(type, targetNamespace, internalList, internalIdentifier, externalList,
        externalIdentifier);

  }
  /**
   * Reports XML_SCHEMA as the grammar type, so callers that dispatch on type treat this as a
   * schema description.
   */
  public final String getGrammarType()
  {
    return XMLGrammarDescription.XML_SCHEMA;
  }
  /**
   * Every schema-specific getter returns 0 or null. The constructor's values reach only
   * SchemaSource.
   */
  public final short getContextType()
  {
    return 0;
  }
  public final String getTargetNamespace()
  {
    return null;
  }
  public final String[] getLocationHints()
  {
    return null;
  }
  public final QName getTriggeringComponent()
  {
    return null;
  }
  public final QName getEnclosingElementName()
  {
    return null;
  }
  public final XMLAttributes getAttributes() 
  {
      return null;
  }
}
