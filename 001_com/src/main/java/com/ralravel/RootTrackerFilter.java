package com.ralravel;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.ext.LexicalHandler;
import org.xml.sax.helpers.XMLFilterImpl;

/**
 * A SAX2 filter that records the namespace and local name of the root element, with the
 * namespaces bound up to it, and then stops the parse by throwing a SAXException.
 */
public final class RootTrackerFilter extends XMLFilterImpl
  implements LexicalHandler {
  public NamespaceMap namespaceHandler;
  public String rootUri;
  public String rootLocalName;

  public final void startPrefixMapping(String prefix, String uri) throws SAXException
  {
      super.startPrefixMapping(prefix, uri);
      if (namespaceHandler != null)
        namespaceHandler.bindNamespace(prefix, uri);
  }

  public final void startElement(String uri, String localName, String qName, Attributes atts)
    throws SAXException
  {
      rootUri = uri;
      rootLocalName = localName;
      // the root is known, the rest of the document is not needed
      throw new SAXException("root element found");
  }

  public final void startDTD(String name, String publicId, String systemId) throws SAXException {}
  public final void endDTD() throws SAXException {}
  public final void startEntity(String name) throws SAXException {}
  public final void endEntity(String name) throws SAXException {}
  public final void startCDATA() throws SAXException {}
  public final void endCDATA() throws SAXException {}
  public final void comment(char[] ch, int start, int length) throws SAXException {}
}
